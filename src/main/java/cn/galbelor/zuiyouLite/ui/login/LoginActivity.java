/*
 * Sign-in screen: account and password through AccountManager.login, or a third-party platform
 * through its sign-in service and then loginByCredential or loginByOauth. A refusal shows the
 * server's message; an empty account or password is asked for before any request.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.app.ErrorHandler;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.widget.NavigationBar;

import com.social.signin.SignInService;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These extras carry what open was given: where sign-in was asked for and which action asked,
     * as LoginChecker.checkLogin passes them.
     */
    private static final String KEY_ENTRY_FROM = "key_entry_from";
    private static final String KEY_CODE = "key_code";
    /** Country code sent with an account sign-in. */
    private static final int COUNTRY = 86;
    /**
     * These platform ids go to SignInService.authorize and to AccountManager. They also pick which
     * of the two follow-up sign-in calls runs.
     */
    static final int PLATFORM_CREDENTIAL = 1;
    static final int PLATFORM_OAUTH = 2;

    private EditText accountInput;
    private EditText passwordInput;

    public static void open(Context context) {
        // A plain entry point, with a null origin and code 0.
        open(context, null, 0);
    }

    public static void open(Context context, String entryFrom, int code) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_ENTRY_FROM, entryFrom);
        intent.putExtra(KEY_CODE, code);
        // Started from a context that is not an Activity, the screen needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((NavigationBar) findViewById(R.id.navBar)).setTitle(getString(R.string.login_title));
        accountInput = findViewById(R.id.etAccount);
        passwordInput = findViewById(R.id.etPassword);
        findViewById(R.id.bnLogin).setOnClickListener(this);
        findViewById(R.id.tvLoginCredential).setOnClickListener(this);
        findViewById(R.id.tvLoginOauth).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the three views starts one flow; any other id does nothing.
        switch (v.getId()) {
            case R.id.bnLogin:
                loginByPassword();
                break;
            case R.id.tvLoginCredential:
                loginByPlatform(PLATFORM_CREDENTIAL);
                break;
            case R.id.tvLoginOauth:
                loginByPlatform(PLATFORM_OAUTH);
                break;
        }
    }

    private void loginByPassword() {
        // The account is trimmed but the password is kept as typed, so spaces in it are sent. The
        // account is checked first, so when both fields are empty only the account prompt shows.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getString(R.string.login_need_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.login_need_password));
            return;
        }
        // Password sign-in shares loginCallback with credential sign-in.
        AccountManager.getInstance().login(account, password, COUNTRY, loginCallback);
    }

    private void loginByPlatform(final int platform) {
        // Once the platform's sign-in succeeds, the credential platform signs in with the union
        // id, the platform and the access token through the shared callback. Any other platform
        // uses loginByOauth with the access token and the user id, and its own callback closes the
        // screen on success or passes the error to ErrorHandler.
        SignInService.authorize(this, platform, new SignInService.Callback() {
            @Override
            public void onSuccess(SignInService.SignInResult result) {
                if (platform == PLATFORM_CREDENTIAL) {
                    AccountManager.getInstance().loginByCredential(result.unionId, platform, result.accessToken, loginCallback);
                } else {
                    AccountManager.getInstance().loginByOauth(result.accessToken, result.userId, platform, new AccountManager.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ErrorHandler.handle(e);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {
                // A platform refusal shows the platform's own message, and AccountManager is never
                // called.
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Success closes the screen and returns to the caller. Failure goes to ErrorHandler and leaves
     * the form open for another try.
     */
    private final AccountManager.LoginCallback loginCallback = new AccountManager.LoginCallback() {
        @Override
        public void onLoginSuccess(UserAccountBasicJson bean) {
            finish();
        }

        @Override
        public void onLoginFailure(Throwable e) {
            ErrorHandler.handle(e);
        }
    };
}
