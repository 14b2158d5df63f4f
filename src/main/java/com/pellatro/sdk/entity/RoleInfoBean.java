/*
 * Plain holder for one role report: server and role identity, the level and the kind of report.
 * Every field is null until it is set.
 */
package com.pellatro.sdk.entity;

/**
 * The game's role, reported to the account service (api/role/report) with the moment it is
 * reported at.
 */
public class RoleInfoBean {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Null until setReportType is called; the string that is sent comes from its getType().
     */
    private ReportType reportType;

    /**
     * The "ac" value sent with the report.
     */
    public enum ReportType {
        /**
         * Each constant carries the lower-case "ac" string, so LEVEL_UP.getType() returns
         * "level_up".
         */
        ENTER_SERVICE("enter_service"), CREATE_ROLE("create_role"), LEVEL_UP("level_up");

        private final String type;

        ReportType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * The getter is spelled getRoleLeveL, ending in a capital L, while the setter is setRoleLevel;
     * callers and any reflection-based mapping must use these exact names.
     */
    public String getRoleLeveL() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }
}
