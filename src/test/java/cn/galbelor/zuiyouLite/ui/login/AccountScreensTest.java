/*
 * Covers sign-in, sign-out, the account screen and the setting screens against a server started
 * once for the class, with one account and its nickname registered over HTTP before any test.
 * UserState from AppServices and AccountManager are static and outlive a single test's
 * application. For that reason most tests first call awaitGuest, which signs out any leftover user
 * and waits for a guest token; login builds on it and waits until the registered account is signed
 * in. Screens are driven by Robolectric activities and clicks, and results are checked in the UI
 * through toasts and view texts, and on the server by token or member id.
 */
package cn.galbelor.zuiyouLite.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.TextView;
import android.widget.EditText;

import cn.galbelor.base.util.PasswordUtils;
import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.config.StartupTasks;
import cn.galbelor.zuiyouLite.core.UserState;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.galbelor.zuiyouLite.ui.setting.SettingActivity;
import cn.galbelor.zuiyouLite.ui.user.UserActions;
import cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockTopicList;
import cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockUserList;

import cn.melsania.imagecrop.ImageCropper;

import com.alibaba.fastjson.JSONObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
        JSONObject account = new JSONObject();
        account.put("account", "13900000000");
        // The registration body carries the encoded password, while the tests type the plain
        // "secret" into the sign-in screen or pass it to AccountManager.
        account.put("pw", PasswordUtils.encode("secret"));
        account.put("nickname", "Mei");
        // The response is closed unread; only the side effect of creating the account is needed.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "account/register")
                .post(RequestBody.create(MediaType.parse("application/json"), account.toJSONString())).build()).execute().close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static UserState user() {
        return AppServices.getUserState();
    }

    /** Statics outlive the test's application: a user left signed in by an earlier test signs out. */
    private static void awaitGuest() throws Exception {
        if (user().isLogin()) {
            AccountManager.getInstance().logout();
        }
        // The wait needs both a non-null token and the guest flag, so it lasts until a guest
        // session actually exists, not only until the signed-in flag clears.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().getToken() != null && user().isGuest();
            }
        });
    }

    private static void login() throws Exception {
        awaitGuest();
        // The callbacks are left empty. Success is detected by polling isLogin, and a failure
        // shows up as that wait never being met.
        AccountManager.getInstance().login("13900000000", "secret", 86, new AccountManager.LoginCallback() {
            @Override
            public void onLoginSuccess(UserAccountBasicJson bean) {
            }

            @Override
            public void onLoginFailure(Throwable e) {
            }
        });
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().isLogin();
            }
        });
    }

    /**
     * Fills both fields and clicks the sign-in button. The empty-field checks are expected to show
     * their toasts within the click, since the test asserts them right after.
     */
    private static void signIn(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.etAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.bnLogin).performClick();
    }

    /**
     * Compares against the latest toast only, so a matching toast stops counting once another one
     * has been shown.
     */
    private static void awaitToast(final String text) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void guestIsSentToSignInAndTheActionStops() throws Exception {
        awaitGuest();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final boolean[] done = {false};
        // For a guest, following a member must start LoginActivity instead, and the completion
        // callback must never run.
        UserActions.followUser(activity, "test", 1, null, new UserActions.ActionCallback() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!done[0]);
    }

    @Test
    public void signInShowsTheUserOnTheMeTab() throws Exception {
        awaitGuest();
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        signIn(login, "13900000000", "secret");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() && UiTests.texts(main.getWindow().getDecorView()).contains("Mei");
            }
        });
        assertTrue(user().isLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreAskedFor() throws Exception {
        awaitGuest();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Each empty field yields its own string resource as a toast. A wrong password yields the
        // server's message as a toast, leaves the user a guest and keeps the screen open.
        signIn(login, "", "secret");
        assertEquals(login.getString(R.string.login_need_account), ShadowToast.getTextOfLatestToast());
        signIn(login, "13900000000", "");
        assertEquals(login.getString(R.string.login_need_password), ShadowToast.getTextOfLatestToast());
        signIn(login, "13900000000", "wrong");
        awaitToast("账号或密码错误");
        assertTrue(user().isGuest());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void signInThroughAThirdPartyPlatformSignsTheUserIn() throws Exception {
        awaitGuest();
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // This sign-in path must finish the screen, sign the user in, and leave a token for which
        // the server knows a member.
        login.findViewById(R.id.tvLoginCredential).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertTrue(user().isLogin());
        assertNotNull(server.memberOfToken(user().getToken()));
    }

    @Test
    public void qqSignInShowsTheMemberOnTheMeTab() throws Exception {
        awaitGuest();
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tvLoginOauth).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The member is looked up on each poll because the token only changes once sign-in
                // completes; the nick_name the server holds for it must then appear in the main
                // window.
                JSONObject member = server.memberOfToken(user().getToken());
                return login.isFinishing() && member != null
                        && UiTests.texts(main.getWindow().getDecorView()).contains(member.getString("nick_name"));
            }
        });
        assertTrue(user().isLogin());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeTheAvatar() throws Exception {
        login();
        AccountInfoActivity info = Robolectric.setupActivity(AccountInfoActivity.class);
        info.findViewById(R.id.rlAvatar).performClick();
        // Clicking the avatar starts a content picker for a result. The test answers it with a
        // 300x200 PNG of a single colour that it writes into the cache directory itself.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(info.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked image leads to a second activity for a result, the crop. UCropActivity is
        // built with that intent and must have set RESULT_OK by the end of create, and its result
        // intent is handed back to the info screen.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        awaitToast(info.getString(R.string.account_info_avatar_done));
        // After the done toast, the server must hold a non-zero avatar id for the member, and the
        // app's local member info must carry the same id.
        long avatar = server.memberOfToken(user().getToken()).getLongValue("avatar_id");
        assertNotEquals(0, avatar);
        assertEquals(avatar, user().getMemberInfo().avatarId);
    }

    /**
     * Clicks a setting entry, checks the started intent targets listClass, and builds that list
     * activity from it. It then clicks clickId in the only row and waits until the adapter is
     * empty.
     */
    private static void unblockTheOnlyRow(Activity setting, int entry, Class<? extends Activity> listClass, int recyclerId, int clickId, String name) throws Exception {
        setting.findViewById(entry).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(listClass.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(listClass, open).setup().get();
        final RecyclerView recycler = (RecyclerView) list.findViewById(recyclerId);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll measures and lays out the RecyclerView at 480x800 itself, so loaded
                // rows become child views; getChildCount counts those laid-out rows, not adapter
                // items.
                recycler.measure(0, 0);
                recycler.layout(0, 0, 480, 800);
                return recycler.getChildCount() == 1;
            }
        });
        assertTrue(UiTests.texts(recycler).contains(name));
        recycler.getChildAt(0).findViewById(clickId).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recycler.getAdapter().getItemCount() == 0;
            }
        });
    }

    @Test
    public void blockedUsersAndTopicsAreListedAndUnblocked() throws Exception {
        login();
        long me = user().getUserId();
        // Blocks a new member and a new topic directly on the server for the signed-in member, so
        // each list opens with exactly one row.
        server.block(me, server.addMember("Zed"));
        server.blockTopic(me, server.addTopic("Cats"));
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        unblockTheOnlyRow(setting, R.id.tvBlockUsers, ActivityBlockUserList.class, R.id.block_user_recycler_view, R.id.block_user_item_click, "Zed");
        assertTrue(server.blockedMembers(me).isEmpty());
        unblockTheOnlyRow(setting, R.id.tvBlockTopics, ActivityBlockTopicList.class, R.id.block_topic_recycler_view, R.id.block_topic_item_click, "Cats");
        assertTrue(server.blockedTopics(me).isEmpty());
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // Writes 4096 bytes into the first cache directory StartupTasks reports, so the size label
        // has something to count before clearing.
        File cached = new File(StartupTasks.getCacheDirs().get(0), "cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        final SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        final TextView size = (TextView) setting.findViewById(R.id.tvCacheSize);
        // Formatting zero with the same Formatter and context gives the label's own text for an
        // empty cache, in the screen's units and locale.
        final String empty = Formatter.formatFileSize(setting, 0);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The length check excludes the label before it has been filled in at all.
                return size.getText().length() > 0 && !empty.contentEquals(size.getText());
            }
        });
        setting.findViewById(R.id.rlClearCache).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.contentEquals(size.getText());
            }
        });
        assertTrue(!cached.exists());
    }

    @Test
    public void signOutReturnsToTheGuest() throws Exception {
        awaitGuest();
        // The guest id is taken before signing in; after signing out, the same id must come back
        // and the server must know the new token.
        final long guest = user().getUserId();
        login();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.bnLogout).performClick();
        // The settings screen is already finishing when the click returns, before the guest
        // session is back, so the guest state is awaited below.
        assertTrue(setting.isFinishing());
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().isGuest() && user().getToken() != null;
            }
        });
        assertEquals(guest, user().getUserId());
        assertNotNull(server.memberOfToken(user().getToken()));
    }

    @Test
    public void systemCropKeepsTheAskedRatio() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ImageCropper.startSystemCrop(host, Uri.parse("content://media/external/images/media/7"), Uri.parse("file:///tmp/crop.jpg"), 3, 16, 9);
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // The 16 and 9 passed to startSystemCrop must reach the crop intent unchanged as aspectX
        // and aspectY.
        assertEquals(16, crop.getIntExtra("aspectX", 0));
        assertEquals(9, crop.getIntExtra("aspectY", 0));
    }
}
