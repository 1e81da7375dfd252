/*
 * Holds app-wide shared objects behind static getters: preferences, storage paths, user state,
 * sharing and data configuration, the image thread pool and the log API. Most are created lazily on
 * the first call and reused afterwards; the push manager is created when the class loads, and
 * several getters simply forward to other classes' getInstance methods. Apart from the user state,
 * the lazy getters take no lock.
 */
package cn.galbelor.zuiyouLite.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.api.log.LogApi;
import cn.galbelor.zuiyouLite.core.DownloadConfig;
import cn.galbelor.zuiyouLite.core.UserState;
import cn.galbelor.zuiyouLite.core.config.DataConfig;
import cn.galbelor.zuiyouLite.account.share.ShareHelper;
import cn.galbelor.zuiyouLite.push.service.PushManager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;

public class AppServices {

    private static PushManager pushService = new PushManager();
    private static SharedPreferences commonPrefs;
    private static PathManager pathManager;
    private static UserState userState;
    public static ShareHelper shareHelper;
    public static DataConfig dataConfig;
    private static DefaultExecutorSupplier imageThreadPool;
    private static LogApi logApi;
    private static HttpProxyCacheServer videoProxy;

    public static PushManager getPushService() {
        return pushService;
    }

    /**
     * Created on the first call under the name "common" in private mode, then cached for later
     * calls.
     */
    public static SharedPreferences getCommonPrefs() {
        if (commonPrefs == null)
            commonPrefs = BaseApplication.getAppContext().getSharedPreferences("common", Context.MODE_PRIVATE);
        return commonPrefs;
    }

    /**
     * Not cached: the file name is "spref" plus the current user id, so once the id changes the
     * next call returns that user's preferences. Example: user id 42 gives "spref42".
     */
    public static SharedPreferences getUserPrefs() {
        UserState user = getUserState();
        return BaseApplication.getAppContext().getSharedPreferences("spref" + user.getUserId(), Context.MODE_PRIVATE);
    }

    public static PathManager getPathManager() {
        if (pathManager == null)
            pathManager = new PathManager();
        return pathManager;
    }

    public static UserState getUserState() {

        //双检锁创建
        if (userState == null) {
            // Re-checks inside the lock so a thread that was waiting does not create a second
            // instance.
            synchronized (UserState.class) {
                if (userState == null) {
                    userState = new UserState();
                }
            }
        }

        return userState;
    }

    public static HttpProxyCacheServer getVideoProxy() {
        if (videoProxy == null)
            videoProxy = new HttpProxyCacheServer(BaseApplication.getAppContext());
        return videoProxy;
    }

    public static ShareHelper getShareHelper() {

        // Caches the ShareHelper instance in the public field, which callers may also read
        // directly.
        if (shareHelper == null)
            shareHelper = ShareHelper.getInstance();

        return shareHelper;
    }

    public static DataConfig getDataConfig() {


        if (dataConfig == null)
            dataConfig = new DataConfig();

        return dataConfig;
    }


    public static SettingManager getSettingManager() {
        return SettingManager.getInstance();
    }

    public static SmartDnsConfigManager getSmartDnsConfigManager() {
        return SmartDnsConfigManager.getInstance();
    }

    public static SplashConfigManager getSplashConfigManager() {
        return SplashConfigManager.getInstance();
    }

    public static DownloadConfig getDownloadConfig() {
        return DownloadConfig.getInstance();
    }
    /**
     * 获取图片线程池
     * @return
     */
    public static DefaultExecutorSupplier getImageThreadPool() {
        if (imageThreadPool == null)
            imageThreadPool = new DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors());
        return imageThreadPool;
    }

    public static LogApi getLogApi() {
        if (logApi == null)
            logApi = new LogApi();
        return logApi;
    }
}
