/*
 * Tinker application delegate that stores the host Application in onCreate and exposes it
 * statically. Once onCreate has run, the static helpers use that context to tell whether the
 * current process is the main one and whether the app is in the background. The main-process
 * answer is read from /proc once and cached in a synchronized method.
 */
package cn.galbelor.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.galbelor.base.util.DensityUtil;

import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends DefaultApplicationLike {
    /**
     * Stays null until onCreate runs, so the static accessors depend on onCreate having run first.
     */
    private static Application appContext = null;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplication();
        // DensityUtil is initialised right after the context is stored, so it receives a non-null
        // Application.
        DensityUtil.init(appContext);

    }

    @NonNull
    public static Context getAppContext() {
        return appContext.getApplicationContext();
    }

    public static Application __getApplication() {
        return appContext;
    }


    private static int mainProcessState = -1; // 是否主进程的缓存：-1 未判断，1 是，0 否


    /**
     * 判断是否为主进程
     * 在多进程情况下，需要注意哪些代码是在主进程执行，避免初始化多次
     */
    public static synchronized boolean isMainProcess() {
        if (mainProcessState == -1) {
            String mainProName = getAppContext().getPackageName(); // 主进程名和包名相同
            String curProcName = getProcessName(android.os.Process.myPid());
            // Only a readable process name that differs from the package name gives 0; a name such
            // as "pkg:remote" gives 0, while "pkg" or an unreadable name (null) gives 1.
            mainProcessState = (curProcName != null && !String.valueOf(mainProName).equalsIgnoreCase(curProcName)) ? 0 : 1;
        }
        return mainProcessState == 1;
    }

    public static boolean isAppInBackgroundInternal() {
        ActivityManager activityManager = (ActivityManager) getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Above API 21 the app's own running processes are scanned; otherwise the package of
            // the top activity in the most recent task is compared with the app's package.
            if (Build.VERSION.SDK_INT > 21) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                        .getRunningAppProcesses();
                if (appProcesses == null || appProcesses.isEmpty()) {
                    return true;
                }
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
                while (iterator.hasNext()) {
                    // A single foreground process is enough to report the app as not in the
                    // background.
                    if (iterator.next().importance
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return false;
                    }
                }
                return true;
            } else {
                List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                        .getRunningTasks(1);
                if (appProcesses == null || appProcesses.isEmpty()) {
                    return true;
                }
                ComponentName topActivity = appProcesses.get(0).topActivity;
                if (topActivity != null) {
                    // In the background when the top activity belongs to another package.
                    return !topActivity.getPackageName().equals(getAppContext().getPackageName());
                } else {
                    return true;
                }
            }
        } else {
            // With no ActivityManager available the app is reported as being in the foreground.
            return false;
        }
    }

    /**
     * Get process name
     *
     * @param pid process id
     * @return process name, or null if it could not be read
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments and normally has no newline, so readLine
            // returns the whole first line, including trailing NUL bytes.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips characters up to U+0020, which removes those trailing NULs so the
                // name can be compared with the package name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after an exception while opening or reading the file.
        return null;
    }
}
