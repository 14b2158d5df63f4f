/*
 * Plain holder for one payment request: server and role, the product and price, the game's own
 * order, extra data and the channel. Every field is null until it is set, and the setters do no
 * checks.
 */
package com.pellatro.sdk.entity;

/**
 * What the game pays for: role, product and its own order, and the channel that takes the payment.
 */
public class PayInfoBean {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * The amount is kept as a string; this class neither parses nor checks its format.
     */
    private String money;
    private String productId;
    private String itemDesc;
    /**
     * The game's own order id, kept separately from productId so the payment can be matched back
     * to the game's order.
     */
    private String cpOrder;
    /**
     * Free-form extra data passed along with the order; the bean does not read it.
     */
    private String extra;
    /**
     * Left null when never set, so code that switches on it must deal with that case.
     */
    private PayChannel payChannel;

    /**
     * Unlike the enums in the account and role beans, these constants carry no string value; their
     * only text form is name(), "GOOGLE" or "OFFICIAL".
     */
    public enum PayChannel {
        GOOGLE, OFFICIAL
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
