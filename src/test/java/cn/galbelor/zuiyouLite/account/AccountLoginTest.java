/*
 * Registers one account on the server before all tests through a plain OkHttp call, with the
 * password encoded by PasswordUtils. Each test then signs in through AccountManager and checks the
 * outcome against UserState from AppServices. login first waits for guest registration, because a
 * sign-in made before that reply would be overwritten by it. It then clears the single result
 * slot, starts the login and polls until a callback fills the slot. Both callbacks write to that
 * slot, one with the success bean and one with the failure throwable, so each assertion casts it
 * to the type it expects.
 */
package cn.galbelor.zuiyouLite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galbelor.base.util.PasswordUtils;
import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.core.UserState;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.server.StandInServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private static StandInServer server;
    /**
     * The one slot filled by whichever callback of the current call fires; it is reset to null
     * before each call so that awaitResult waits for the new answer.
     */
    private final Object[] result = new Object[1];

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
        JSONObject account = new JSONObject();
        account.put("account", "13800000000");
        account.put("pw", PasswordUtils.encode("secret"));
        account.put("nickname", "Lin");
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "account/register")
                .post(RequestBody.create(MediaType.parse("application/json"), account.toJSONString())).build()).execute().close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private void login(String password) throws Exception {
        Await.guestRegistration();
        // Without this reset, the second login in the first test would stop waiting at once on the
        // exception left by the wrong password.
        result[0] = null;
        AccountManager.getInstance().login("13800000000", password, 86, new AccountManager.LoginCallback() {
            @Override
            public void onLoginSuccess(UserAccountBasicJson bean) {
                result[0] = bean;
            }

            @Override
            public void onLoginFailure(Throwable e) {
                result[0] = e;
            }
        });
        awaitResult();
    }

    private void awaitResult() throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
    }

    @Test
    public void loginWithPasswordAndWrongPasswordRefused() throws Exception {
        login("wrong");
        assertEquals("账号或密码错误", ((ClientErrorException) result[0]).errMessage());
        // A refused login leaves the guest session in place.
        assertTrue(AppServices.getUserState().isGuest());

        login("secret");
        UserAccountBasicJson bean = (UserAccountBasicJson) result[0];
        UserState user = AppServices.getUserState();
        assertTrue(user.isLogin());
        // After a successful login, the member id and token from the reply become the user
        // state's.
        assertEquals(bean.mid, user.getUserId());
        assertEquals(bean.token, user.getToken());
    }

    @Test
    public void profileIsFetchedIntoUserState() throws Exception {
        login("secret");
        // Same reset as in login: the login bean is still in the slot and would end the wait at
        // once.
        result[0] = null;
        AccountManager.getInstance().fetchProfile(new AccountManager.MemberInfoCallback() {
            @Override
            public void onProfileLoaded(UserState memberInfo) {
                result[0] = memberInfo;
            }

            @Override
            public void onProfileFailed(Throwable e) {
                result[0] = e;
            }
        });
        awaitResult();
        UserState user = (UserState) result[0];
        assertEquals("Lin", user.getMemberInfo().nickName);
        // The fetched profile belongs to the signed-in member: its id equals the user id that
        // login set.
        assertEquals(user.getUserId(), user.getMemberInfo().id);
    }
}
