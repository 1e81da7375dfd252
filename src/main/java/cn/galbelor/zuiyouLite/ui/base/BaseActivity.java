/*
 * Base for the app's activities. It styles the status bar, keeps the activity registered with
 * EventBus from onCreate to onDestroy, lets open popups consume back presses, and forwards
 * activity results to AppServices's configs. Static fields shared by every activity track
 * app-level foreground and background switches. The static firstResume flag pairs them: while it
 * is true, the next onResume in any activity runs onAppForeground and clears it. An onStop that
 * finds the app leaving sets it again and runs onAppBackground.
 */
package cn.galbelor.zuiyouLite.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.app.AppInitHelper;
import cn.galbelor.zuiyouLite.event.Placeholder;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.config.StartupTasks;
import cn.galbelor.zuiyouLite.common.config.UnreadManager;
import cn.galbelor.zuiyouLite.common.network.custom.interceptor.ConfigSyncer;
import cn.galbelor.zuiyouLite.reporter.AppStateReporter;
import cn.galbelor.zuiyouLite.widget.overlay.ActionSheetDialog;
import cn.galbelor.zuiyouLite.widget.overlay.BottomSheetView;
import cn.galbelor.zuiyouLite.widget.overlay.OverlayManager;
import cn.galbelor.zuiyouLite.widget.overlay.OverlayView;
import cn.galbelor.zuiyouLite.widget.overlay.PopupMenu;

import com.android.statusbar.util.StatusBarUtils;
import com.jude.swipbackhelper.NavigationBarUtil;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so timestamps from one activity's onStop are read by another activity's onResume.
     * The *Nanos fields hold System.nanoTime converted to milliseconds, and the others hold
     * wall-clock milliseconds.
     */
    private static long resumeTime;
    private static long stopWallTime;
    private static long resumeNanos;
    private static long stopNanos;

    /**
     * At most one config sync runs at a time; guarded by lock and reset to null by the thread
     * itself when it finishes.
     */
    private static Thread syncThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (shouldSetStatusBarTint()) {
            StatusBarUtils.apply(getWindow(), true);
        }
        // Below API 16 the hardware-accelerated window flag is cleared before super.onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        super.onCreate(savedInstanceState);

        if (this.isTranslucentStatusBar()) {
            boolean hasNavigationBar = NavigationBarUtil.hasNavigationBar(this);
            SwipeBackHelper.onCreate(this);
            SwipeBackHelper.getCurrentPage(this).setSwipeEdgePercent(0.95f).setSwipeSensitivity(1.0f).setSwipeBackEnable(isSlideBackEnabled()).setSwipeRelateEnable(!hasNavigationBar);
        }

        // Registration needs at least one @Subscribe method on the class, which emptyEvent
        // provides.
        EventBus.getDefault().register(this);

    }

    protected boolean shouldSetStatusBarTint() {
        return true;
    }

    public final boolean isTranslucentStatusBar() {
        return this.isImmersiveEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    protected boolean isImmersiveEnabled() {
        return true;
    }

    protected boolean isSlideBackEnabled() {
        return true;
    }

    protected boolean isMainActivity() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.isTranslucentStatusBar()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Because the flag is static, only the first activity to resume after launch or after a
        // detected leave runs the foreground logic.
        if (firstResume) {
            firstResume = false;
            onAppForeground();

            // Both the success and the error result of reportUserInfo() are ignored.
            AppServices.getLogApi().reportUserInfo().subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.hideSoftInput(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only an open foreground session (firstResume false) can be closed here. Cache clearing
        // in onAppBackground depends only on the background check, not on isLeavingApp.
        if (!firstResume) {
            boolean isAppInBackground = BaseApplication.isAppInBackgroundInternal();
            boolean isLeavingApp = KeyboardUtil.isLeavingApp(this);
            if (isAppInBackground || isLeavingApp) {
                firstResume = true;
                onAppBackground(isAppInBackground);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isTranslucentStatusBar()) {
            SwipeBackHelper.onDestroy(this);
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected boolean hasOpenPopup() {
        return BottomSheetView.hideIfShowing(this) || OverlayView.hideIfShowing(this) || PopupMenu.hideIfShowing(this) || ActionSheetDialog.hideIfShowing(this) || OverlayManager.hideIfShowing(this);
    }

    @Override
    public void onBackPressed() {
        if (!hasOpenPopup()) {
            // With exactly one back-stack entry the activity finishes instead of popping to an
            // empty container. Otherwise it pops the back stack, and runs the default back
            // handling only when there is no entry to pop; exceptions from either are swallowed.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                try {
                    if (!isFinishing())
                        getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                        super.onBackPressed();
                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppServices.shareHelper != null) {
            AppServices.shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (AppServices.dataConfig != null) {
            AppServices.dataConfig.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void emptyEvent(Placeholder event) {

    }

    /**
     * lock guards syncThread between the main thread and SyncThread.
     */
    private static boolean firstResume = true;
    private static Object lock = new Object();

    private void onAppForeground() {


        synchronized (lock) {
            if (syncThread == null) {
                syncThread = new SyncThread();
                syncThread.start();
            }
        }

        resumeTime = System.currentTimeMillis();
        // Monotonic milliseconds: nanoTime divided by 1,000,000.
        resumeNanos = System.nanoTime() / 1000000;

        // && binds tighter than ||, so this also runs on the first launch when unread info exists,
        // even though no stop was ever recorded.
        if (stopWallTime > 0 && stopNanos > 0 || UnreadManager.getInstance().getUnreadInfo() != null) {
            // time spent in background, in seconds
            long elapsedSeconds = 0;
            long startSeconds = stopWallTime / 1000;
            long stopSeconds = resumeTime / 1000;

            // Without a recorded stop, start and stop are both set to now in seconds and elapsed
            // stays 0.
            if (stopNanos == 0) {
                stopSeconds = System.currentTimeMillis() / 1000;
                startSeconds = stopSeconds;
            } else {
                // Seconds in the background, computed from monotonic milliseconds with each side
                // truncated first. For example, a stop at 120500 and a resume at 185200 give 185 -
                // 120 = 65.
                elapsedSeconds = resumeNanos / 1000 - stopNanos / 1000;
            }

            final long reportStart = startSeconds;
            final long reportStop = stopSeconds;
            final long reportElapsed = elapsedSeconds;
            AppServices.getImageThreadPool().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    AppStateReporter.getInstance().record("background", reportStart, reportStop, reportElapsed);

                    // Reset after recording so the next resume does not report the same background
                    // period again.
                    stopWallTime = 0;
                    stopNanos = 0;

                    AppInitHelper.warmUp(BaseApplication.getAppContext());
                }
            });
        }
    }

    private void onAppBackground(boolean isAppInBackground) {
        if (isAppInBackground) {
            StartupTasks.clearCacheAsync();
        }

        stopWallTime = System.currentTimeMillis();
        stopNanos = System.nanoTime() / 1000000;

        // Reports only when a resume was recorded. For example, resumeNanos 10000 and stopNanos
        // 73900 give 73 - 10 = 63 seconds in the foreground.
        if (resumeTime > 0 && resumeNanos > 0) {
            // time spent in foreground, in seconds
            final long elapsedSeconds = stopNanos / 1000 - resumeNanos / 1000;
            AppServices.getImageThreadPool().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    // resumeTime and stopWallTime are read when the task runs, not captured when
                    // it is queued; the resume fields are then zeroed.
                    AppStateReporter.getInstance().record("foreground", resumeTime / 1000, stopWallTime / 1000, elapsedSeconds);

                    resumeTime = 0;
                    resumeNanos = 0;
                }
            });
        }
    }

    /**
     * Runs sync(false, true) on its own thread, then clears syncThread under lock so a later
     * foreground switch can start a new sync.
     */
    private static class SyncThread extends Thread {
        @Override
        public void run() {

            ConfigSyncer syncer = ConfigSyncer.getInstance();
            syncer.sync(false, true);
            synchronized (lock) {
                syncThread = null;
            }
        }
    }
}
