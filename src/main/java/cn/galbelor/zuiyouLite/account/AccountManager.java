/*
 * Coordinates account work (guest registration, password, credential and OAuth login, profile
 * fetch and avatar upload) by sending each request through AccountApi and handling the result in
 * an observer. Successful results are written into the shared user state returned by
 * the app's shared UserState, which is then saved and told that the account changed. The getters
 * here read back from that same object rather than from fields of this class. Registered
 * AccountListener objects hear about login changes, and callers get results through the nested
 * callback interfaces. The constructor is private, so every caller goes through getInstance() and
 * shares one instance.
 */
package cn.galbelor.zuiyouLite.account;

import android.text.TextUtils;
import android.util.Log;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.PasswordUtils;
import cn.galbelor.zuiyouLite.api.account.AccountApi;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.device.DeviceIdCache;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ErrorMessageException;
import cn.galbelor.zuiyouLite.core.UserState;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.account.GuestRegisterJson;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Holds the failure from the most recent guest registration; only guestRegister's onError sets
     * it.
     */
    private Throwable lastError;

    /**
     * Reads from the shared user state, so the value is whatever the last save or update wrote
     * there.
     */
    public long getMid() {
        return AppServices.getUserState().getUserId();
    }

    public String getToken() {
        return AppServices.getUserState().getToken();
    }

    private static AccountManager instance;
    /**
     * Listeners are called in the order they were added.
     */
    private List<AccountListener> listeners = new ArrayList<>();
    AccountApi accountApi;
    /**
     * Registration progress as one of the STATE_ constants. It starts at STATE_UNREGISTERED,
     * becomes STATE_REGISTERING when guestRegister starts, then STATE_REGISTERED or STATE_FAILED
     * from the observer.
     */
    private int state;

    private AccountManager() {
        accountApi = new AccountApi();
        state = STATE_UNREGISTERED;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Registers the device as a guest using the cached device id. On success it saves the returned
     * account, reports true and then sets login status. On failure it records the error and
     * reports false. The callback may be null.
     */
    public void guestRegister(final RegisterCallback callback) {
        state = STATE_REGISTERING;
        accountApi.guestRegister(DeviceIdCache.getCachedDeviceId(BaseApplication.getAppContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GuestRegisterJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "guest Register failed " + e.getMessage());
                        state = STATE_FAILED;
                        lastError = e;
                        if (callback != null) {
                            callback.onRegisterResult(false, e);
                        }
                    }

                    @Override
                    public void onNext(GuestRegisterJson body) {
                        // Saving comes before the state change and the callback, so the callback
                        // runs with the returned mid and token already in the user state.
                        saveGuestAccount(body);
                        state = STATE_REGISTERED;
                        if (callback != null) {
                            callback.onRegisterResult(true, null);
                        }

                        AccountManager.this.setLoginStatus(true, false);
                    }
                });
    }

    //登录
    public void login(String account, String password, int country, final LoginCallback callback) {
        // A response with a positive mid and a non-empty token is stored through saveAccount with
        // an empty password, so the stored password is the response's pw field; success is then
        // reported. The callback is used without a null check.
        accountApi.login(account, password, country)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAccountBasicJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onLoginFailure(e);
                    }

                    @Override
                    public void onNext(UserAccountBasicJson bean) {
                        // A mid of zero or less and an empty token are both treated as an unusable
                        // response and give the same failure message.
                        if (bean.mid <= 0) {
                            Log.w(TAG, "mid < 0, \u767b\u5f55\u5931\u8d25");
                            callback.onLoginFailure(new ErrorMessageException("\u6570\u636e\u89e3\u6790\u5931\u8d25"));
                        } else if (TextUtils.isEmpty(bean.token)) {
                            Log.w(TAG, "\u83b7\u53d6token\u5931\u8d25, \u767b\u5f55\u5931\u8d25");
                            callback.onLoginFailure(new ErrorMessageException("\u6570\u636e\u89e3\u6790\u5931\u8d25"));
                        } else {
                            // A JSONException from saveAccount is only printed and success is
                            // still reported. In that case the steps after the JSON conversion in
                            // saveAccount do not run, including save() and the listener calls.
                            try {
                                saveAccount(bean, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onLoginSuccess(bean);
                        }
                    }
                });
    }

    /**
     * Applies the same mid and token checks as login and saves the account as login does. The API
     * receives unionId, accessToken, type, which is not this method's parameter order.
     */
    public void loginByCredential(String unionId, int type, String accessToken, final LoginCallback callback) {
        accountApi.loginByCredential(unionId, accessToken, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAccountBasicJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onLoginFailure(e);
                    }

                    @Override
                    public void onNext(UserAccountBasicJson bean) {
                        if (bean.mid <= 0) {
                            Log.w(TAG, "mid < 0, \u767b\u5f55\u5931\u8d25");
                            callback.onLoginFailure(new ErrorMessageException("\u6570\u636e\u89e3\u6790\u5931\u8d25"));
                        } else if (TextUtils.isEmpty(bean.token)) {
                            Log.w(TAG, "\u83b7\u53d6token\u5931\u8d25, \u767b\u5f55\u5931\u8d25");
                            callback.onLoginFailure(new ErrorMessageException("\u6570\u636e\u89e3\u6790\u5931\u8d25"));
                        } else {
                            try {
                                saveAccount(bean, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onLoginSuccess(bean);
                        }
                    }
                });
    }

    //登录成功后保存账户信息
    private void saveAccount(UserAccountBasicJson userBasicJson, String password) throws JSONException {
        AppServices.getUserState().setUserLogin(true);
        AppServices.getUserState().setMid(userBasicJson.mid);
        setLoginStatus(false, false);
        AppServices.getUserState().setToken(userBasicJson.token);
        if (TextUtils.isEmpty(password)) {
            AppServices.getUserState().setPassword(userBasicJson.pw);
        } else {
            AppServices.getUserState().setPassword(PasswordUtils.encode(password));
        }
        AppServices.getUserState().updateFromJson(new JSONObject(JSON.toJSONString(userBasicJson)));

        // Only whether the token is empty is logged, before and after save and notify, so the
        // token value itself never reaches the log.
        final String token = AppServices.getUserState().getToken();
        Log.i(TAG, "before" + (TextUtils.isEmpty(token) ? " token empty" : " token set"));
        AppServices.getUserState().save();
        AppServices.getUserState().notifyAccountChanged();
        final String tokenString = AppServices.getUserState().getToken();
        Log.i(TAG, "after" + (TextUtils.isEmpty(tokenString) ? " token empty" : " token set"));
        if (listeners != null) {
            for (AccountListener l : listeners) {
                l.onLoginStateChanged(false);
            }
        }
    }

    //游客注册成功后保存账户信息
    private void saveGuestAccount(GuestRegisterJson accountJson) {
        if (AppServices.getUserState() == null) {
            Log.w(TAG, "accountImpl is null");
            return;
        }
        AppServices.getUserState().setMid(accountJson.mid);
        AppServices.getUserState().setPassword(accountJson.pw);
        AppServices.getUserState().setToken(accountJson.token);
        AppServices.getUserState().setUserType(0);
        AppServices.getUserState().setGuestMid(accountJson.mid);
        AppServices.getUserState().setMemberInfo(new MemberInfoBean());
        AppServices.getUserState().setLoginStatus(true, false);
        AppServices.getUserState().save();
        // A non-empty didAction from the server goes to AppController.updateDeviceID after save()
        // and before notifyAccountChanged.
        if (!TextUtils.isEmpty(accountJson.didAction)) {
            AppController.instance().updateDeviceID(accountJson.didAction);
        }
        AppServices.getUserState().notifyAccountChanged();
    }

    /**
     * Forwards both flags unchanged to the shared user state.
     */
    public void setLoginStatus(boolean isLogin, boolean toFaceBook) {
        AppServices.getUserState().setLoginStatus(isLogin, toFaceBook);
    }

    /**
     * Merges the returned profile JSON into the shared user state, saves it, and hands that state
     * object to the callback. The callback therefore sees the merged values.
     */
    public void fetchProfile(final MemberInfoCallback callback) {
        accountApi.fetchProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onProfileFailed(e);
            }

            @Override
            public void onNext(com.alibaba.fastjson.JSONObject obj) {
                AppServices.getUserState().updateProfile(obj);
                AppServices.getUserState().save();
                callback.onProfileLoaded(AppServices.getUserState());
            }
        });
    }

    /**
     * Reads mid from the response with getLong, then merges the whole response through
     * updateFromJson. A JSONException there is only printed, and save, notify and onSuccess still
     * run. Like saveAccount, it sets the login flag and tells the AccountListener objects.
     */
    public void loginByOauth(String userToken, long userId, int platform, final ActionCallback callback) {
        accountApi.loginByOauth(platform, userToken, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e);
            }

            @Override
            public void onNext(com.alibaba.fastjson.JSONObject obj) {
                final long mid = obj.getLong("mid");
                AppServices.getUserState().setUserLogin(true);
                AppServices.getUserState().setMid(mid);
                setLoginStatus(false, false);
                try {
                    AppServices.getUserState().updateFromJson(new JSONObject(JSON.toJSONString(obj)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppServices.getUserState().save();
                AppServices.getUserState().notifyAccountChanged();
                notifyLoginChanged();
                callback.onSuccess();
            }
        });
    }

    public MemberInfoBean getMemberInfo() {
        return AppServices.getUserState().getMemberInfo();
    }

    /**
     * Values of the state field, numbered in the order registration passes through them:
     * unregistered 1, registering 2, then registered 3 or failed 4.
     */
    private static final int STATE_REGISTERED = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_UNREGISTERED = 1;
    private static final int STATE_REGISTERING = 2;

    public boolean isLogin() {
        return AppServices.getUserState().isLogin();
    }

    /**
     * Calls every listener with the logout flag set to true when the user state reports that
     * nobody is logged in, and false otherwise.
     */
    public void notifyLoginChanged() {
        if (listeners != null) {
            for (AccountListener l : listeners) {
                l.onLoginStateChanged(!AppServices.getUserState().isLogin());
            }
        }
    }


    /**
     * Signs the account out: the user state forgets it, the listeners hear logout=true, and the
     * device registers as its guest again.
     */
    public void logout() {
        UserState userState = AppServices.getUserState();
        userState.setUserLogin(false);
        userState.setToken(null);
        userState.setMemberInfo(null);
        userState.save();
        userState.notifyAccountChanged();
        notifyLoginChanged();
        guestRegister(null);
    }

    public String getSessionId() {
        return AppServices.getUserState().getSessionId();
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per notification.
     */
    public void addListener(AccountListener l) {
        listeners.add(l);
    }

    //上传图片
    public void uploadAvatar(File file, final ResultCallback callback) {
        accountApi.uploadAvatar(file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(false, e);
                    }

                    @Override
                    public void onNext(MemberInfoBean bean) {
                        if (AppServices.getUserState() != null && bean != null) {
                            AppServices.getUserState().setMemberInfo(bean);
                        }
                        callback.onResult(true, null);
                    }
                });
    }


    /**
     * A true success comes with a null throwable; false comes with the request's error.
     */
    public interface RegisterCallback {
        void onRegisterResult(boolean success, Throwable e);
    }

    /**
     * onLoginFailure receives either the request error or an ErrorMessageException for a response
     * that lacks a valid mid or token.
     */
    public interface LoginCallback {
        void onLoginSuccess(UserAccountBasicJson bean);

        void onLoginFailure(Throwable e);
    }

    /**
     * Called for each registered listener by saveAccount and notifyLoginChanged.
     */
    public interface AccountListener {
        public void onLoginStateChanged(boolean logout);
    }

    /**
     * Used by uploadAvatar: a true result comes with a null throwable, false comes with the
     * request error.
     */
    public static interface ResultCallback {
        void onResult(boolean ret, Throwable e);
    }

    /**
     * onProfileLoaded receives the shared user state after the profile has been merged and saved.
     */
    public static interface MemberInfoCallback {
        void onProfileLoaded(UserState userState);

        void onProfileFailed(Throwable e);
    }

    /**
     * Used by loginByOauth; onSuccess runs after the response is merged, saved and notified.
     */
    public static interface ActionCallback {
        void onSuccess();

        void onFailure(Throwable e);
    }

}
