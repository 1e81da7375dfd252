/*
 * The app's ApplicationLike, which Tinker's ZuiyouLiteApplication loads. Its onCreate is the app's
 * start: after BaseApplication keeps the context it hands the Application on to the permission
 * helpers, joins the network clients to the server of the server_base_url setting, starts Fresco,
 * and registers a guest when this device has no user yet. initWhenEnterApp runs once the user
 * reaches the main screen.
 */
package cn.galbelor.zuiyouLite.app;

import android.app.Application;
import android.content.Intent;

import cn.galbelor.aop.permission.ApplicationHolder;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.device.DeviceIdCache;
import cn.galbelor.zuiyouLite.common.image.ImageCacheUtils;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.core.UserState;
import cn.galbelor.zuiyouLite.upload.UploadHttpClient;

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
        String baseUrl = getApplication().getString(R.string.server_base_url);
        NetworkManager.init(baseUrl, null, null);
        UploadHttpClient.init(baseUrl, null, null);
        ImageCacheUtils.initFresco(getApplication());
        if (AppServices.getUserState().getToken() == null) {
            AccountManager.getInstance().guestRegister(null);
        }
    }

    /**
     * Runs the first time the main screen opens in this process, and brings a signed-in user's
     * profile up to date; later calls do nothing.
     */
    public void initWhenEnterApp() {
        if (entered) {
            return;
        }
        entered = true;
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().fetchProfile(new AccountManager.MemberInfoCallback() {
                @Override
                public void onProfileLoaded(UserState userState) {
                }

                @Override
                public void onProfileFailed(Throwable e) {
                    AppLogger.logError(e);
                }
            });
        }
    }

    /**
     * The server has given this device another id: it is kept and used from now on.
     */
    public void updateDeviceID(String deviceId) {
        DeviceIdCache.updateDeviceId(getApplication(), deviceId);
    }
}
