package com.mh.jgdk.permission;

/**
 * 权限请求接口
 */
public interface PermissionInterface {
    /**
     * 权限请求requestCode
     */
    int getPermissionsRequestCode();

    /**
     * 需要请求的权限数组
     */
    String[] getPermissions();

    /**
     * 权限请求成功回调
     */
    void requestPermissionsSuccess();

    /**
     * 权限请求失败回调
     */
    void requestPermissionsFail();
}
