/*
 * The value type of the map returned by PermissionHelper.checkPermissions, one status per
 * permission.
 */
package com.pellatro.sdk.feature.permission;

/**
 * 权限状态
 */
public enum PermissionStatus {
    GRANTED,
    DENIED
}
