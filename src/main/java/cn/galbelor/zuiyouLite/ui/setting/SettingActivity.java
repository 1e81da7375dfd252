/*
 * Settings: the blocked users and blocked topics lists, the cache size with clearing, and sign
 * out for a signed-in user.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.config.StartupTasks;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockTopicList;
import cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockUserList;
import cn.galbelor.zuiyouLite.widget.NavigationBar;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up once in onCreate and written only on the UI thread, from the runnable posted by
     * showCacheSize.
     */
    private TextView cacheSizeView;
    /**
     * Shown or hidden on every resume, according to the sign-in state at that moment.
     */
    private View logoutButton;

    /**
     * @param requestCode the caller's request code for a result, or -1 for none
     */
    public static void open(Context context, int requestCode) {
        Intent intent = new Intent(context, SettingActivity.class);
        // From an activity, the screen starts for a result with the given code. Other contexts
        // have no task of their own, so a new task flag is required before startActivity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((NavigationBar) findViewById(R.id.navBar)).setTitle(getString(R.string.setting_title));
        cacheSizeView = findViewById(R.id.tvCacheSize);
        logoutButton = findViewById(R.id.bnLogout);
        findViewById(R.id.tvBlockUsers).setOnClickListener(this);
        findViewById(R.id.tvBlockTopics).setOnClickListener(this);
        findViewById(R.id.rlClearCache).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so a sign-in or sign-out made on a screen
        // opened from here shows when the user comes back.
        logoutButton.setVisibility(AccountManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        showCacheSize();
    }

    private void showCacheSize() {
        // Measuring walks the disk, so it runs on a new thread. Only the text update is posted to
        // the UI thread, because views may be touched only there.
        new Thread() {
            @Override
            public void run() {
                final long size = StartupTasks.getCacheSize();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheSizeView.setText(Formatter.formatFileSize(SettingActivity.this, size));
                    }
                });
            }
        }.start();
    }

    private void clearCache() {
        new Thread() {
            @Override
            public void run() {
                // Empties each cache directory in turn on a background thread. The directories
                // themselves are kept, and only the files inside them are deleted.
                for (String dir : StartupTasks.getCacheDirs()) {
                    deleteFiles(new File(dir));
                }
                // Remeasures once deleting has ended; this starts a further thread from this
                // background one.
                showCacheSize();
            }
        }.start();
    }

    private static void deleteFiles(File dir) {
        // listFiles gives null when dir is not a directory or cannot be read, which ends this
        // branch quietly.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file);
            } else {
                // A file that cannot be deleted is left in place, and the loop goes on with the
                // next one.
                file.delete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBlockUsers:
                ActivityBlockUserList.start(this);
                break;
            case R.id.tvBlockTopics:
                ActivityBlockTopicList.start(this);
                break;
            case R.id.rlClearCache:
                clearCache();
                break;
            case R.id.bnLogout:
                AccountManager.getInstance().logout();
                // Closes settings right after signing out, so the hidden-or-shown logout button
                // never has to be refreshed here.
                finish();
                break;
        }
    }
}
