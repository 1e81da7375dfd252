/*
 * Drives the app's entry screens: the launcher activity and splash with its ad, the five-tab
 * MainActivity, links in the app's scheme, the in-app web page with its JavaScript bridge, and
 * exiting on back. A server on port 8765 is started once for the class and supplies posts, splash
 * settings and page urls. Timed steps on the splash are advanced with ShadowLooper.idleMainLooper
 * for a given duration. Activities a screen starts are read from its shadow and built with
 * Robolectric to follow the chain.
 */
package cn.galbelor.zuiyouLite.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.SplashConfigManager;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.follow.FragmentTopic;
import cn.galbelor.zuiyouLite.ui.home.FragmentHome;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.message.FragmentMessage;
import cn.galbelor.zuiyouLite.ui.postdetail.PostDetailActivity;
import cn.galbelor.zuiyouLite.ui.splash.SplashActivity;
import cn.galbelor.zuiyouLite.ui.user.FragmentMe;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.melsania.jsbridge.BridgeWebView;
import cn.melsania.jsbridge.WebRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static TabHost tabHost(MainActivity main) {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }

    /**
     * The start as Android makes it: the manifest's launcher activity, then the activity it starts.
     * Writes what the main screen shows to target/main-screen.txt and target/main-screen.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsTheSplashThenTheMainScreenWithFiveTabs() throws Exception {
        // The launcher is found the way Android finds it, by querying the package manager for
        // ACTION_MAIN with CATEGORY_LAUNCHER in this package, and the first match must be
        // SplashActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name)).setup().get();
        assertTrue(splash.findViewById(R.id.ivSplashAd) != null);
        // Four seconds of main-looper time lets the splash's delay run out, so it starts
        // MainActivity and finishes itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(5, tabHost(main).getTabWidget().getTabCount());
        ShadowLooper.idleMainLooper();

        // The decor view is written out as an indented view tree and drawn into a PNG. Math.max(1,
        // …) keeps Bitmap.createBitmap from getting a zero size, which it rejects, when the root
        // has no layout size.
        View root = main.getWindow().getDecorView();
        new File("target").mkdirs();
        try (PrintWriter out = new PrintWriter("target/main-screen.txt", "UTF-8")) {
            dump(root, "", out);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Prints one line per view, with children indented two spaces deeper: the simple class name, "
     * #" plus the id's entry name when the id is positive, quoted text for a TextView, " (gone)"
     * or " (invisible)" unless visible, then left,top and widthxheight. For example, a visible
     * TextView with no id at 0,0, sized 100x40 and showing Hi prints TextView "Hi" [0,0 100x40].
     */
    private static void dump(View view, String indent, PrintWriter out) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)")
                + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    @Test
    public void aSplashAdOfAWebPageOpensItsPageAndThenTheMainScreen() throws Exception {
        // Adds a splash of type 3 that points at the promo page. updateSplashConfig fetches it,
        // and the wait holds until the manager's current splash has that type, so the splash
        // screen opened next uses it.
        server.addSplash(3, 0, server.baseUrl() + "promo", 2);
        SplashConfigManager.getInstance().updateSplashConfig();
        Await.until(() -> SplashConfigManager.getInstance().getCurrentSplash().type == 3);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // After 1.5 seconds the skip button must be visible. Clicking the ad starts WebActivity
        // for a result with a WebRequest carrying the promo url, and the splash moves on to
        // MainActivity once that result comes back, here as cancelled.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_skip).getVisibility());
        splash.findViewById(R.id.ivSplashAd).performClick();
        Intent web = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(server.baseUrl() + "promo", ((WebRequest) web.getParcelableExtra("key_web_request")).url);
        shadowOf(splash).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingTabsShowsEachTabsFragment() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Indexes match tab positions. null marks tab 2, which for a guest opens sign-in instead
        // of showing a fragment, so it is skipped. Tabs are visited from last to first, and each
        // shown fragment is looked up by the current tab's tag and must be of the expected type
        // and visible.
        Class<?>[] fragments = {FragmentHome.class, FragmentTopic.class, null, FragmentMessage.class, FragmentMe.class};
        for (int i = fragments.length - 1; i >= 0; i--) {
            if (fragments[i] == null) continue;
            tabHost(main).setCurrentTab(i);
            ShadowLooper.idleMainLooper();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabHost(main).getCurrentTabTag());
            assertTrue(fragments[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void plusAsAGuestAsksForSignIn() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clearing first drops the activities MainActivity started during setup, so the next
        // started one is caused by selecting tab 2.
        shadowOf(main).clearNextStartedActivities();
        tabHost(main).setCurrentTab(2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLinkInTheAppsSchemeOpensThePostItNames() throws Exception {
        long pid = server.addPost(server.addMember("Ann"), server.addTopic("Dogs"), "the linked post", 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("zuiyou://post?id=" + pid))).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        final RecyclerView list = detail.findViewById(R.id.post_detail_list_view);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        // Idling after the adapter fills lets the RecyclerView lay out, so
        // findViewHolderForAdapterPosition(0) has a holder to return.
        ShadowLooper.idleMainLooper();
        assertTrue(UiTests.texts(list.findViewHolderForAdapterPosition(0).itemView).contains("the linked post #Dogs#"));

        // A link for the main screen that is already open comes through onNewIntent.
        long other = server.addPost(server.addMember("Bo"), server.addTopic("Birds"), "another post", 0);
        // Here the link travels as the key_uri_string extra, and the started intent's key_post_id
        // must equal the new post's id.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("key_uri_string", "zuiyou://post?id=" + other));
        assertEquals(other, shadowOf(main).getNextStartedActivity().getLongExtra("key_post_id", 0));
    }

    @Test
    public void aWebPageOpensAndItsBridgeAnswersAToast() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("key_web_request", WebRequest.create("page", server.baseUrl() + "page"))).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(R.id.webContainer)).getChildAt(0);
        assertEquals(server.baseUrl() + "page", shadowOf(webView).getLastLoadedUrl());
        String call = "{\"handlerName\":\"toast\",\"data\":\"{\\\"text\\\":\\\"hello\\\"}\",\"callbackId\":\"cb_1\"}";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://call/" + URLEncoder.encode(call, "UTF-8")));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"responseId\":\"cb_1\""));
    }

    @Test
    public void aWebPageGetsItsBridgeOnEveryPageAPickedFileAndItsScrolls() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("key_web_request", WebRequest.create("page", server.baseUrl() + "page"))).setup().get();
        BridgeWebView webView = (BridgeWebView) ((ViewGroup) web.findViewById(R.id.webContainer)).getChildAt(0);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // For each page, progress up to 100 is reported through the chrome client, and the last
        // loaded url must then be a javascript: url, so the bridge is set up again on every page.
        for (String next : new String[]{"page", "page?two"}) {
            webView.loadUrl(server.baseUrl() + next);
            for (int progress : new int[]{10, 80, 90, 100}) {
                chrome.onProgressChanged(webView, progress);
            }
            assertTrue(next, shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        }

        // picked holds whatever the chooser callback receives. onShowFileChooser must accept and
        // start an activity for a result, and a RESULT_OK carrying a content uri must reach the
        // callback as its first element.
        final Uri[][] picked = new Uri[1][];
        assertTrue(chrome.onShowFileChooser(webView, value -> picked[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        Uri file = Uri.parse("content://media/external/images/media/7");
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);

        final int[] scrolled = new int[1];
        // The listener records the new y offset, so scrollTo(0, 40) must report 40.
        webView.setOnScrollChangeListener((BridgeWebView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> scrolled[0] = y);
        webView.scrollTo(0, 40);
        assertEquals(40, scrolled[0]);
    }

    @Test
    public void aSecondBackWithinThreeSecondsExits() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first back only shows the exit toast and keeps the screen open; a second back right
        // after it finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次返回键，退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
