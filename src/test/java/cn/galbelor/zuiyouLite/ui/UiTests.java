package cn.galbelor.zuiyouLite.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.base.util.PasswordUtils;
import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.server.StandInServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Signs a new member in through the app, and reads what a screen shows. */
public final class UiTests {

    public static long signIn(StandInServer server, String account) throws Exception {
        Await.guestRegistration();
        final long mid = server.addMember("Me" + account, account, PasswordUtils.encode("pw"));
        final boolean[] done = new boolean[1];
        AccountManager.getInstance().login(account, "pw", 86, new AccountManager.LoginCallback() {
            @Override
            public void onLoginSuccess(UserAccountBasicJson bean) {
                done[0] = true;
            }

            @Override
            public void onLoginFailure(Throwable e) {
                throw new AssertionError(e);
            }
        });
        Await.until(() -> done[0]);
        return mid;
    }

    /** Shows a fragment on a plain activity, as a tab of the main screen shows it. */
    public static View host(android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(
                android.support.v4.app.FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    /** The data of the server's reply to a request made as nobody in particular. */
    public static JSONObject call(StandInServer server, String path, JSONObject body) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build()).execute()) {
            return JSON.parseObject(r.body().string()).getJSONObject("data");
        }
    }

    /** A picked image: a file of the device as the picker hands it back. */
    public static ResultItem pickedImage(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return new ResultItem(name.hashCode(), "image/jpeg", file.getPath(), 60, 40);
    }

    /** Clicks what shows text under root (the nearest clickable parent of the text); false when nothing shows it. */
    public static boolean tap(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the visible TextViews under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
