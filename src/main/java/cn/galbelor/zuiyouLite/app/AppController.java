/*
 * The app's ApplicationLike, which Tinker's ZuiyouLiteApplication loads. Its onCreate is the app's
 * start: after BaseApplication keeps the context it hands the Application on to the permission
 * helpers. initWhenEnterApp runs once the user reaches the main screen.
 */
package cn.galbelor.zuiyouLite.app;

import android.app.Application;
import android.content.Intent;

import cn.galbelor.aop.permission.ApplicationHolder;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.common.device.DeviceIdCache;

import java.nio.charset.Charset;

public class AppController extends BaseApplication {

    /**
     * The charset of the app's cached data files.
     */
    public static final Charset kDataCacheCharsetUTF8 = Charset.forName("UTF-8");

    private static AppController instance;
    private boolean entered;

    public AppController(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static AppController instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationHolder.setApplication(getApplication());
    }

    /**
     * Runs the first time the main screen opens in this process; later calls do nothing.
     */
    public void initWhenEnterApp() {
        if (entered) {
            return;
        }
        entered = true;
    }

    /**
     * The server has given this device another id: it is kept and used from now on.
     */
    public void updateDeviceID(String deviceId) {
        DeviceIdCache.updateDeviceId(getApplication(), deviceId);
    }
}
