/*
 * Hosts the app's five-slot bottom tab bar and is the entry point from the splash screen and from
 * links. onCreate builds the tab items, wires them into the tab host, requests phone-state and
 * storage permissions, sets up the feedback SDK and routes the launch intent. It then queues
 * deferred startup work on a background pool. The tab host reports every tab change, including
 * taps on the centre add slot, to the listener set here, which keeps each item's selected look in
 * step with the host's currentTabId. Push events delivered through EventBus mark the message tab,
 * and leaving by back press needs a second press within three seconds.
 */
package cn.galbelor.zuiyouLite.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.aop.permission.PermissionRequester;
import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.ToastUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.app.OpenActivityUtils;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.config.StartupTasks;
import cn.galbelor.zuiyouLite.common.config.UnreadManager;
import cn.galbelor.zuiyouLite.common.network.NetworkMonitor;
import cn.galbelor.zuiyouLite.push.event.PushMessageEvent;
import cn.galbelor.zuiyouLite.reporter.VideoPlayReporter;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.follow.FragmentTopic;
import cn.galbelor.zuiyouLite.ui.home.FragmentHome;
import cn.galbelor.zuiyouLite.ui.home.RefreshEvent;
import cn.galbelor.zuiyouLite.ui.main.widget.MainTabItem;
import cn.galbelor.zuiyouLite.ui.main.widget.NullableFragmentTabHost;
import cn.galbelor.zuiyouLite.ui.message.FragmentMessage;
import cn.galbelor.zuiyouLite.ui.splash.SplashActivity;
import cn.galbelor.zuiyouLite.ui.user.FragmentMe;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.impl.IActivityCallback;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.android.statusbar.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * One item per tab slot, in bar order. Index 2 is the unlabelled add slot with no fragment,
     * and the indexes used by updateBadge and the first-tab click handler depend on this order.
     */
    private ArrayList<MainTabItem> tabItems;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always shows it.
     */
    private long lastBackPressTime = 0;

    public static void startFromSplash(SplashActivity splashActivity) {
        Intent intent = new Intent(splashActivity, MainActivity.class);
        splashActivity.startActivity(intent);
    }

    /**
     * NEW_TASK lets this start from a context that is not an activity, and CLEAR_TOP drops
     * activities above an existing instance. The URI travels as the key_uri_string extra and is
     * consumed by handleIntent.
     */
    public static void startWithUri(Context ctx, String uriString) {
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_uri_string", uriString);
        ctx.startActivity(intent);

        // Clears an unread counter in UnreadManager right after starting, whether or not the URI
        // is later opened.
        UnreadManager.getInstance().clearUnread(5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppController.instance().initWhenEnterApp();

        StatusBarUtils.apply(getWindow(), true);
        // initTabs must run first, because setupTabHost iterates tabItems and would fail on a null
        // list.
        initTabs();
        setupTabHost();

        // 读写权限
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .deniedMessage("开启以下权限才能正常浏览图片和视频")
                .needGotoSetting(true)
                .rationalButton("确定")
                .rationalMessage("下载图片视频文件，需要读写权限")
                .runIgnorePermission(true)
                .settingText("前往");
        // Both permissions go out in one request; the granted and denied callbacks take no action
        // here.
        PermissionRequester.with(this).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {
            }

            @Override
            public void permissionDenied() {
            }
        });

        // 意见反馈
        initFeedback();

        // Only a fresh start routes the launch intent, so recreation from saved state does not
        // open the same target twice; later intents arrive through onNewIntent.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }

        // Deferred startup tasks run on a background pool so they don't block the main thread
        // during onCreate.
        AppServices.getImageThreadPool().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                StartupTasks.runDeferred();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connectivity is re-checked every time the activity returns to the foreground.
        NetworkMonitor.checkNetwork(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video player before leaving the foreground, then flushes the collected play
        // stats.
        JZVideoPlayerManager.completeAll();
        VideoPlayReporter.getInstance().reportPlays();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The video player handles back first, for example to leave fullscreen. Otherwise a press
     * exits only if it comes within 3000 ms of the last hint. Example: hint at t=10000 and a press
     * at t=12000 gives 2000 < 3000, so it leaves; a press at t=14000 gives 4000, so the hint shows
     * again and the timer resets.
     */
    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastBackPressTime < 3000) {
            // With exactly one back-stack entry the activity finishes directly. Otherwise the
            // fragment stack is popped and default handling runs, each wrapped so a state error
            // does not crash.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                if (!isFinishing()) {
                    try {
                        getSupportFragmentManager().popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                }
            }
        } else {
            ToastUtils.makeText(this, "再按一次返回键，退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        }
    }

    @Override
    protected boolean isSlideBackEnabled() {
        return false;
    }

    @Override
    protected boolean isMainActivity() {
        return true;
    }

    /**
     * The third item has label resource 0 and no fragment class, so its label is empty and it
     * becomes the add slot that NullableFragmentTabHost turns into a publish action.
     */
    private void initTabs() {
        tabItems = new ArrayList<>();
        tabItems.add(new MainTabItem(this, R.drawable.tab_selector_home, R.string.tab_home, FragmentHome.class));
        tabItems.add(new MainTabItem(this, R.drawable.tab_selector_topic, R.string.tab_follow, FragmentTopic.class));
        tabItems.add(new MainTabItem(this, R.mipmap.tab_add, 0, null));
        tabItems.add(new MainTabItem(this, R.drawable.tab_selector_message, R.string.tab_message, FragmentMessage.class));
        tabItems.add(new MainTabItem(this, R.drawable.tab_selector_me, R.string.tab_me, FragmentMe.class));
    }

    private void setupTabHost() {
        final NullableFragmentTabHost tabHost = (NullableFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < tabItems.size(); i++) {
            MainTabItem tabItem = tabItems.get(i);
            // createView runs here, before updateSelected below, so icon is already set when the
            // first item is marked selected. The label is the tab tag, so labels must be distinct;
            // the add slot's tag is empty.
            tabHost.addTab(tabHost.newTabSpec(tabItem.getLabel()).setIndicator(tabItem.createView()), tabItem.getFragmentClass(), null);

            if (i == 0) {
                tabItem.updateSelected(true);
            }
        }
        // The host stores this listener itself and calls it after its own handling, including for
        // the add slot.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // An empty id means the add slot was tapped and the host kept currentTabId
                // unchanged. Selection is restored to the last real tab, or to the first tab if
                // none was set yet, and the host is switched back to it, so the add slot never
                // stays current.
                if (TextUtils.isEmpty(tabId)) {
                    for (int i = 0; i < tabItems.size(); i++) {
                        MainTabItem item = tabItems.get(i);
                        if (item.getLabel().equals(tabHost.currentTabId)) {
                            item.updateSelected(true);
                        } else {
                            item.updateSelected(false);
                        }
                    }
                    if (TextUtils.isEmpty(tabHost.currentTabId)) {
                        tabHost.currentTabId = tabItems.get(0).getLabel();
                    }
                    tabHost.setCurrentTabByTag(tabHost.currentTabId);
                } else {
                    // For a normal tab only the item whose label equals tabId is selected;
                    // updateSelected also clears every item's badge and dot.
                    for (int i = 0; i < tabItems.size(); i++) {
                        MainTabItem item = tabItems.get(i);
                        if (tabId.equals(item.getLabel())) {
                            item.updateSelected(true);
                        } else {
                            item.updateSelected(false);
                        }
                    }
                }
            }
        });
        // Replaces the first tab's click handling: tapping it while it is current posts a
        // RefreshEvent for subscribers, and from any other tab it just switches to it.
        tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabHost.getCurrentTab() == 0) {
                    EventBus.getDefault().post(new RefreshEvent());
                } else {
                    tabHost.setCurrentTab(0);
                }
            }
        });
    }

    /**
     * Each push message puts a dot on the message tab and refreshes unread counts. It runs on the
     * main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(PushMessageEvent event) {
        updateBadge(3, 0);
    }

    /**
     * Picks the item by tab index; index 2 or any unknown index falls back to the message tab.
     * Counts above 99 show as 99 (150 becomes "99"), a count of 0 shows only the dot, and a
     * negative count changes nothing. Only the message slot also refreshes unread counts.
     */
    private void updateBadge(int tab, int badge) {
        if (badge > 99) {
            badge = 99;
        }
        MainTabItem tabItem;
        switch (tab) {
            case 0:
                //  首页
                tabItem = tabItems.get(0);
                break;
            case 1:
                // 话题
                tabItem = tabItems.get(1);
                break;
            case 3:
                //  消息
                tabItem = tabItems.get(3);
                UnreadManager.getInstance().refreshUnread();
                break;
            case 4:
                //  我的
                tabItem = tabItems.get(4);
                break;
            default:
                //  消息
                tabItem = tabItems.get(3);
                break;
        }

        if (tabItem != null) {
            if (badge > 0) {
                tabItem.badge.setText("" + badge);
                tabItem.badge.setVisibility(View.VISIBLE);
            } else if (badge == 0) {
                tabItem.dot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * OpenActivityUtils gets the first chance to act on the intent; if it does, the stored URI is
     * ignored.
     */
    private void handleIntent(Intent intent) {
        // 接收到外部或者推送根据url的跳转
        if (OpenActivityUtils.openFromIntent(intent))
            return;

        String uriString = intent.getStringExtra("key_uri_string");
        if (!TextUtils.isEmpty(uriString)) {
            // The extra is removed before opening, so handling the same intent again does not open
            // the URI a second time.
            intent.removeExtra("key_uri_string");
            OpenActivityUtils.openUri(this, Uri.parse(uriString));
        }
    }

    /**
     * Registers the feedback SDK callbacks, initialises it against the application, styles its
     * screens and attaches the user's id and nickname as extra info.
     */
    private void initFeedback() {
        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String errMessage, ErrorCode code) {
                ToastUtils.makeText(context, "ErrMsg is: " + errMessage, Toast.LENGTH_SHORT).show();
            }
        });
        FeedbackAPI.addLeaveCallback(new Callable() {
            @Override
            public Object call() throws Exception {
                Log.d("DemoApplication", "custom leave callback");
                return null;
            }
        });
        FeedbackAPI.init(BaseApplication.__getApplication(), "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
        // Each feedback screen has its status bar tinted with the app's CM colour when it is
        // created.
        FeedbackAPI.setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate(Activity activity) {
                StatusBarUtils.setColor(activity, getResources().getColor(R.color.CM), true);
            }
        });

        FeedbackAPI.setTranslucent(true);
        FeedbackAPI.setBackIcon(R.drawable.ali_feedback_common_back_btn_bg);
        FeedbackAPI.setHistoryTextSize(10f);
        FeedbackAPI.setTitleBarHeight(100);

        JSONObject extInfoJson = new JSONObject();
        // Any exception while reading user state or building the JSON is swallowed, which leaves
        // the extra info unset instead of failing onCreate.
        try {
            extInfoJson.put("mid", AppServices.getUserState().getUserId() + "");
            extInfoJson.put("nickname", AppServices.getUserState().getMemberInfo().nickName + "");
            FeedbackAPI.setAppExtInfo(extInfoJson);
        } catch (Exception e) {
        }
    }

}
