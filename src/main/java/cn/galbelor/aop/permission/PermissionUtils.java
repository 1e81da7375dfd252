/*
 * Checks which Android permissions an app holds. SYSTEM_ALERT_WINDOW and WRITE_SETTINGS are
 * special-cased through Settings queries on Marshmallow and later, and every other permission goes
 * through PermissionChecker. The two methods share the same per-permission test: one stops at the
 * first failure, the other collects every failure.
 */
package cn.galbelor.aop.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // Returns false at the first permission that fails; with an empty varargs array the loop
        // never runs and the result is true.
        for (String perm : permissions) {
            // These two permissions are not granted through the runtime dialog, so
            // checkSelfPermission would not reflect them; Settings.canDrawOverlays and
            // Settings.System.canWrite are asked instead.
            if (isMarshmallowOrLater() && perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(context)) {
                    return false;
                }
            } else if (isMarshmallowOrLater() && perm.equals(Manifest.permission.WRITE_SETTINGS)) {
                if (!Settings.System.canWrite(context)) {
                    return false;
                }
            } else if (PermissionChecker.checkSelfPermission(context, perm) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取权限中需要申请权限的列表
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> permList = new ArrayList<String>();
        // Below Marshmallow permissions are granted at install, so the list always stays empty and
        // nothing needs requesting.
        if (isMarshmallowOrLater()) {
            for (String perm : permissions) {
                if (isMarshmallowOrLater() && perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    if (!Settings.canDrawOverlays(activity)) {
                        permList.add(perm);
                    }
                } else if (isMarshmallowOrLater() && perm.equals(Manifest.permission.WRITE_SETTINGS)) {
                    if (!Settings.System.canWrite(activity)) {
                        permList.add(perm);
                    }
                } else if (PermissionChecker.checkSelfPermission(activity, perm) != PermissionChecker.PERMISSION_GRANTED) {
                    // Keeps the caller's order, so for (CAMERA, SYSTEM_ALERT_WINDOW) with only the
                    // camera denied the result is [CAMERA].
                    permList.add(perm);
                }
            }
        }
        return permList;

    }

}
