/*
 * Runs one runtime-permission round trip for an Activity. requestPermissions asks PermissionUtil
 * which of the interface's permissions are still missing, then either reports success at once or
 * asks the system for them. requestPermissionsResult is fed from the Activity's result callback
 * and turns the system's answer into the success or fail callback. The interface's request code
 * ties that answer to this request.
 */
package com.mh.jgdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * 权限请求辅助类
 */
public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface permissionInterface) {
        this.mActivity = activity;
        this.mPermissionInterface = permissionInterface;
    }


    /**
     * 请求权限
     */
    public void requestPermissions() {
        // PermissionUtil returns null both when everything is granted and on devices below Android
        // M, so either case ends in immediate success with no system dialog.
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (deniedPermissions == null || deniedPermissions.length <= 0) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * 权限请求结果回调处理
     */
    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns false for any other request code, so the caller can pass the result on to other
        // handlers.
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            // One denial fails the whole batch; an empty grantResults array (a cancelled request)
            // counts as failure.
            boolean hasPermission = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasPermission = false;
                    break;
                }
            }

            if (hasPermission) {
                mPermissionInterface.requestPermissionsSuccess();
            } else {
                mPermissionInterface.requestPermissionsFail();
            }
            return true;
        }
        return false;
    }

}
