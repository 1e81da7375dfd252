/*
 * Shows a web page in a BridgeWebView, titled by the request or else by the page. The page's
 * script can call the native handlers registered here: toast, closeWindow, getDeviceInfo,
 * browseImages and login.
 */
package cn.galbelor.zuiyouLite.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.device.DeviceIdCache;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.widget.NavigationBar;
import cn.melsania.jsbridge.BridgeChromeClient;
import cn.melsania.jsbridge.BridgeWebView;
import cn.melsania.jsbridge.BridgeWebViewClient;
import cn.melsania.jsbridge.WebRequest;
import cn.melsania.jsbridge.data.BrowseImages;
import cn.melsania.jsbridge.data.CloseWindow;
import cn.melsania.jsbridge.data.DeviceInfo;
import cn.melsania.jsbridge.data.JSToast;
import cn.melsania.jsbridge.data.Login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity {

    /**
     * The intent extra that carries the parcelable WebRequest from start or startForResult to
     * onCreate.
     */
    private static final String KEY_REQUEST = "key_web_request";

    private NavigationBar navBar;
    private BridgeWebView webView;
    private BridgeChromeClient chromeClient;
    /**
     * Read once in onCreate. Its title, when not empty, wins over every title the page reports.
     */
    private WebRequest request;

    public static void start(Context context, WebRequest request) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_REQUEST, request);
        // Starting from a non-activity context needs a new task flag, as in SettingActivity.open.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, WebRequest request, int requestCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_REQUEST, request);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Precondition: the screen is opened through start or startForResult, since request is
        // used below with no null check.
        request = getIntent().getParcelableExtra(KEY_REQUEST);
        navBar = findViewById(R.id.navBar);
        webView = new BridgeWebView(this);
        ((ViewGroup) findViewById(R.id.webContainer)).addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        chromeClient = new BridgeChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page title is shown only when the request gave none, so an explicit title
                // stays across every page the user navigates to.
                if (TextUtils.isEmpty(request.title)) {
                    navBar.setTitle(title);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        navBar.setTitle(request.title);
        // Handlers are registered before loadUrl, so they already exist when the page first runs
        // its script.
        registerHandlers();
        webView.loadUrl(request.url);
    }

    private void registerHandlers() {
        webView.registerHandler(JSToast.ACTION, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A parsed toast with no text shows nothing. Both cases answer the page with null.
                JSToast toast = JSON.parseObject(data, JSToast.class);
                if (toast != null && !TextUtils.isEmpty(toast.text)) {
                    ToastUtil.show(toast.text);
                }
                function.onCallBack(null);
            }
        });
        webView.registerHandler(CloseWindow.ACTION, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The reply is sent before finish, while the activity and its web view are still
                // alive.
                function.onCallBack(null);
                finish();
            }
        });
        webView.registerHandler(DeviceInfo.ACTION, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Builds the reply as JSON text: the cached device id as did, the user id as mid,
                // and os, os_version and model from the platform build values.
                JSONObject info = new JSONObject();
                info.put("did", DeviceIdCache.getCachedDeviceId(WebActivity.this));
                info.put("mid", AppServices.getUserState().getUserId());
                info.put("os", "android");
                info.put("os_version", Build.VERSION.RELEASE);
                info.put("model", Build.MODEL);
                function.onCallBack(info.toJSONString());
            }
        });
        webView.registerHandler(BrowseImages.ACTION, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // {"imgs": [{"id", "fmt", "width", "height"}...], "index": the one shown first}
                BrowseImages browse = new BrowseImages(data);
                // Missing JSON, or an absent or empty imgs list, answers null and opens no
                // preview.
                JSONArray imgs = browse.json == null ? null : browse.json.getJSONArray("imgs");
                List<ServerImageBean> images = imgs == null ? null : imgs.toJavaList(ServerImageBean.class);
                if (images == null || images.isEmpty()) {
                    function.onCallBack(null);
                    return;
                }
                ArrayList<ImageViewInfo> infos = new ArrayList<>();
                for (ServerImageBean image : images) {
                    // Each image gets an empty Rect as its thumbnail bounds.
                    infos.add(new ImageViewInfo(image, new Rect()));
                }
                GPreviewBuilder.from(WebActivity.this)
                        .setData(infos)
                        .setCurrentIndex(Math.min(browse.json.getIntValue("index"), infos.size() - 1))
                        .setType(GPreviewBuilder.IndicatorType.Number).start();
                function.onCallBack(null);
            }
        });
        webView.registerHandler(Login.ACTION, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject result = new JSONObject();
                // The login check's result goes back to the page at once as the login flag.
                boolean login = LoginChecker.checkLogin(WebActivity.this, "webview", 0);
                result.put("login", login);
                // mid and token are added only when the check passed, so a page that isn't signed
                // in gets only "login": false.
                if (login) {
                    result.put("mid", AppServices.getUserState().getUserId());
                    result.put("token", AppServices.getUserState().getToken());
                }
                function.onCallBack(result.toJSONString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on to the chrome client, whatever the request code, after the
        // base class has seen it.
        chromeClient.handleActivityResult(resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and leaves the screen only when there is
        // none. NavigationBar's back button ends up here as well.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base teardown, since onCreate added it to the
        // layout in code.
        webView.destroy();
        super.onDestroy();
    }
}
