/*
 * Stand-in for the third-party sign-in SDKs (a social platform's "sign in with" screen), which
 * can't be had here. It asks nothing and answers at once with this device's identity on the given
 * platform: the same union id, user id and access token every time, kept in the app's preferences.
 */
package com.social.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SignInService {

    public interface Callback {
        void onSuccess(SignInResult result);

        void onFailure(String message);
    }

    public static class SignInResult {
        public int platform;
        public String unionId;
        public long userId;
        public String accessToken;
    }

    public static void authorize(Activity activity, int platform, Callback callback) {
        SharedPreferences prefs = activity.getSharedPreferences("signin_standin", Context.MODE_PRIVATE);
        String identity = prefs.getString("identity", null);
        if (identity == null) {
            identity = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("identity", identity).apply();
        }
        SignInResult result = new SignInResult();
        result.platform = platform;
        result.unionId = platform + "_" + identity;
        result.userId = Math.abs((platform + identity).hashCode());
        result.accessToken = "at_" + result.unionId;
        callback.onSuccess(result);
    }
}
