/*
 * The signed-in or guest user of this device: member id, token, password hash, user type and
 * profile. It is read back from the "user_state" preferences when created, and save() writes it
 * there again, so the account survives restarts. Member id and user id are one id.
 */
package cn.galbelor.zuiyouLite.core;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.account.AccountEvents;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserState {

    private final SharedPreferences prefs;
    private long mid;
    private long guestMid;
    private String token;
    private String password;
    private int userType;
    private boolean userLogin;
    private boolean loginStatus;
    private boolean toFacebook;
    private MemberInfoBean memberInfo;
    /**
     * One id per process, so the requests and logs of one run can be told apart.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private String notifiedToken;
    private final List<AccountEvents.TokenChangeListener> tokenListeners = new ArrayList<>();

    public UserState() {
        prefs = BaseApplication.getAppContext().getSharedPreferences("user_state", Context.MODE_PRIVATE);
        mid = prefs.getLong("mid", 0);
        guestMid = prefs.getLong("guest_mid", 0);
        token = prefs.getString("token", null);
        password = prefs.getString("pw", null);
        userType = prefs.getInt("user_type", 0);
        userLogin = prefs.getBoolean("user_login", false);
        loginStatus = prefs.getBoolean("login_status", false);
        toFacebook = prefs.getBoolean("to_facebook", false);
        String info = prefs.getString("member_info", null);
        memberInfo = info == null ? null : JSON.parseObject(info, MemberInfoBean.class);
        notifiedToken = token;
    }

    public long getUserId() {
        return mid;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    /**
     * True once an account has signed in with a password or a credential; a guest is not logged in.
     */
    public boolean isLogin() {
        return userLogin;
    }

    public boolean isGuest() {
        return !userLogin;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setUserLogin(boolean userLogin) {
        this.userLogin = userLogin;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setGuestMid(long guestMid) {
        this.guestMid = guestMid;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setLoginStatus(boolean loginStatus, boolean toFacebook) {
        this.loginStatus = loginStatus;
        this.toFacebook = toFacebook;
    }

    /**
     * Merges an account reply (mid, token, pw, member_info); keys that are absent keep their value.
     */
    public void updateFromJson(JSONObject json) throws JSONException {
        if (json.has("mid")) mid = json.getLong("mid");
        if (json.has("token")) token = json.getString("token");
        if (json.has("pw")) password = json.getString("pw");
        if (json.has("member_info")) {
            memberInfo = JSON.parseObject(json.getJSONObject("member_info").toString(), MemberInfoBean.class);
        }
    }

    /**
     * Merges a profile reply: its member_info, or the object itself when it is the member.
     */
    public void updateProfile(com.alibaba.fastjson.JSONObject profile) {
        com.alibaba.fastjson.JSONObject info = profile.containsKey("member_info") ? profile.getJSONObject("member_info") : profile;
        memberInfo = info.toJavaObject(MemberInfoBean.class);
    }

    public void save() {
        prefs.edit()
                .putLong("mid", mid)
                .putLong("guest_mid", guestMid)
                .putString("token", token)
                .putString("pw", password)
                .putInt("user_type", userType)
                .putBoolean("user_login", userLogin)
                .putBoolean("login_status", loginStatus)
                .putBoolean("to_facebook", toFacebook)
                .putString("member_info", memberInfo == null ? null : JSON.toJSONString(memberInfo))
                .apply();
    }

    public void addTokenChangeListener(AccountEvents.TokenChangeListener listener) {
        tokenListeners.add(listener);
    }

    /**
     * Tells the token listeners when the token differs from the one they last heard of.
     */
    public void notifyAccountChanged() {
        if (token == null ? notifiedToken == null : token.equals(notifiedToken)) {
            return;
        }
        notifiedToken = token;
        for (AccountEvents.TokenChangeListener listener : tokenListeners) {
            listener.onTokenChanged();
        }
    }
}
