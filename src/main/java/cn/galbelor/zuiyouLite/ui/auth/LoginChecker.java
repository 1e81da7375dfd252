/*
 * Gate for actions that need a signed-in account. A signed-in user goes on at once; a guest is
 * sent to the sign-in screen, and the action stops there (the callers return on false).
 */
package cn.galbelor.zuiyouLite.ui.auth;

import android.app.Activity;

import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;

public class LoginChecker {

    /**
     * @param entryFrom where the action was asked for
     * @param code      which action it is
     */
    public static boolean checkLogin(Activity activity, String entryFrom, int code) {
        if (AppServices.getUserState().isLogin()) {
            return true;
        }
        LoginActivity.open(activity, entryFrom, code);
        return false;
    }
}
