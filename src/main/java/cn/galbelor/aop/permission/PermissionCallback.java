/*
 * Callback reporting whether a requested permission was granted or denied.
 */
package cn.galbelor.aop.permission;

public interface PermissionCallback {
    //permission已获得
    void permissionGranted();

    //权限被拒绝
    void permissionDenied();
}
