/*
 * Work that the app's start does and that must hold again when the app comes back to the
 * foreground: a device that has lost its account registers as a guest again.
 */
package cn.galbelor.zuiyouLite.app;

import android.content.Context;

import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.config.AppServices;

public class AppInitHelper {

    public static void warmUp(Context context) {
        if (AppServices.getUserState().getToken() == null) {
            AccountManager.getInstance().guestRegister(null);
        }
    }
}
