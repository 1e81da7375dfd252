/*
 * Shows the current splash advert, then opens the main screen after a timeout, a skip tap, or the
 * return from an advert's target page. onCreate reads the splash config and starts the image load.
 * loadAdImage reveals the image after about a second and calls startDisplayTimer. That method
 * clears timerPending and posts message 27 as the timeout, plus message 28 as a countdown while
 * the ad is still valid. SplashHandler routes both messages back into the activity, and every exit
 * path ends in jumpToMain.
 */
package cn.galbelor.zuiyouLite.ui.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.melsania.jsbridge.WebRequest;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.config.UnreadManager;
import cn.galbelor.zuiyouLite.data.SplashInfo;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;

import com.android.statusbar.util.StatusBarUtils;
import com.android.statusbar.window.WindowStatusBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.izuiyou.log.core.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SplashActivity extends AppCompatActivity {

    private final static int UI_DELAY = 1000;
    /**
     * Stays true until startDisplayTimer runs; while it is true onAdClicked ignores taps, so the
     * ad cannot be opened before it is shown.
     */
    private boolean timerPending = true;


    private SplashInfo splashInfo;
    private TextView skipButton;
    private SimpleDraweeView adImage;
    private Bitmap splashBitmap;
    private int countdownSeconds;

    private Handler handler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowStatusBar.apply(getWindow(), true);
        StatusBarUtils.apply(getWindow(), true);

        super.onCreate(savedInstanceState);

        //防止桌面点击打开多个
        Intent intent = getIntent();
        // A launcher intent flagged as brought-to-front means the app's task already exists, so
        // this extra splash closes instead of stacking on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 &&
                (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN))) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        adImage = (SimpleDraweeView) findViewById(R.id.ivSplashAd);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });

        skipButton = (TextView) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMain();
            }
        });

        // If the config lookup throws, splashInfo stays null and the error is only printed.
        try {
            splashInfo = AppServices.getSplashConfigManager().getCurrentSplash();
            Logger.log("splash url:", splashInfo.url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadAdImage();

        UnreadManager.getInstance().update(1);
    }

    /**
     * Shows the remaining seconds, then decrements and reposts message 28 one second later. With a
     * 3000 ms duration the label reads 3s, 2s, 1s; at zero the label stops changing but the
     * message is still reposted.
     */
    private void updateCountdown() {
        if (countdownSeconds > 0) {
            skipButton.setText("跳过" + countdownSeconds + "s");
        }

        countdownSeconds = Math.max(0, countdownSeconds - 1);
        handler.sendEmptyMessageDelayed(28, 1000);
    }

    private void onAdClicked() {
        if (timerPending) {
            return;
        }

        // Cancels the timeout so the main screen does not open over the ad target; for types 2 and
        // 3 the target starts for a result, and onActivityResult then moves on to the main screen.
        handler.removeMessages(27);
        HashMap<String, Object> hashMap = new HashMap<>();
        switch (splashInfo.type) {
            case 2: {
                hashMap.put("tid", splashInfo.data.tid);
                TopicDetailActivity.startFromSplash(this, splashInfo.data.tid, false, "splash", 0);
                break;
            }
            case 3: {
                hashMap.put("url", splashInfo.data.url);
                WebActivity.startForResult(this, WebRequest.create(null, splashInfo.data.url), 0);
            }
            break;
            default: {
                jumpToMain();
            }
        }
    }

    private void jumpToMain() {
        // Stops a second main-screen launch when skip, timeout and ad return overlap.
        if (isFinishing()) return;

        Uri uri = getIntent().getData();
        // A zuiyou-scheme deep link that started the splash is handed on to the main screen.
        if (uri != null && uri.getScheme().equals("zuiyou")) {
            MainActivity.startWithUri(this, uri.toString());
        } else {
            MainActivity.startFromSplash(this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the topic or web page opened by onAdClicked continues to the main
        // screen, whatever the result.
        jumpToMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashBitmap != null) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            handler.sendEmptyMessage(26);
        }
    }

    private void onTimeout() {
        jumpToMain();
    }

    private void loadAdImage() {
        long loadStart = System.currentTimeMillis();
        try {
            adImage.setImageURI(Uri.parse(splashInfo.url));
        } catch (Exception e) {
        }

        // setImageURI only starts the load, so the delay is usually near the full second: if the
        // call took 200 ms the image shows 800 ms later. The value is clamped at zero.
        long delay = loadStart + UI_DELAY - System.currentTimeMillis();
        if (delay < 0) delay = 0;
        adImage.postDelayed(new Runnable() {
            @Override
            public void run() {

                adImage.setVisibility(View.VISIBLE);
                startDisplayTimer();

            }
        }, delay);

    }

    private void startDisplayTimer() {
        boolean showCountDown = false;
        // The skip countdown appears only while the ad's end time, compared in seconds, has not
        // passed.
        if (splashInfo.et >= System.currentTimeMillis() / 1000) {
            skipButton.setVisibility(View.VISIBLE);
            showCountDown = true;
        }

        timerPending = false;

        // dur is in seconds with a 1200 ms floor: dur 0 gives 1200 and dur 5 gives 5000. Anything
        // over 15 s becomes 3000 ms with a countdown or 1200 ms without, so dur 20 gives 3000 or
        // 1200.
        int duration = Math.max(1200, splashInfo.dur * 1000);
        if (duration > 15 * 1000) {
            duration = showCountDown ? 3 * 1000 : 1200;
        }
        handler.sendEmptyMessageDelayed(27, duration);

        if (showCountDown) {
            // Integer division drops the remainder, so 1200 ms counts from 1.
            countdownSeconds = duration / 1000;
            updateCountdown();
        }
    }

    /**
     * Holds the activity weakly so delayed messages don't keep a destroyed activity alive; a
     * message that arrives after it is collected is dropped.
     */
    static class SplashHandler extends Handler {

        WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 27:
                    activity.onTimeout();
                    break;
                case 28:
                    activity.updateCountdown();
                    break;
                default:
                    break;
            }

        }
    }
}
