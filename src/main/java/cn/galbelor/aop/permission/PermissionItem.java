/*
 * What to ask for in one permission request, and the texts of its dialogs: the rationale shown
 * before asking again, and the note shown after a denial with a button into the app's settings.
 */
package cn.galbelor.aop.permission;

public class PermissionItem {

    final String[] permissions;
    String settingText;
    String deniedMessage;
    boolean runIgnorePermission;
    boolean needGotoSetting;
    String rationalButton;
    String rationalMessage;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem settingText(String settingText) {
        this.settingText = settingText;
        return this;
    }

    public PermissionItem deniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    /**
     * When true, a denial is reported without the settings dialog, and the caller goes on without
     * the permission.
     */
    public PermissionItem runIgnorePermission(boolean runIgnorePermission) {
        this.runIgnorePermission = runIgnorePermission;
        return this;
    }

    public PermissionItem needGotoSetting(boolean needGotoSetting) {
        this.needGotoSetting = needGotoSetting;
        return this;
    }

    public PermissionItem rationalButton(String rationalButton) {
        this.rationalButton = rationalButton;
        return this;
    }

    public PermissionItem rationalMessage(String rationalMessage) {
        this.rationalMessage = rationalMessage;
        return this;
    }
}
