/*
 * Keeps the server configs fresh. sync refreshes the app, gray and smart-DNS configs when forced or
 * when the last refresh is older than SYNC_INTERVAL; as an interceptor it asks for that after each
 * reply, so a long session that talks to the server picks up new configs too.
 */
package cn.galbelor.zuiyouLite.common.network.custom.interceptor;

import cn.galbelor.zuiyouLite.common.config.SettingManager;
import cn.galbelor.zuiyouLite.common.config.SmartDnsConfigManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ConfigSyncer implements Interceptor {

    private static final long SYNC_INTERVAL = 10 * 60 * 1000;
    private static final ConfigSyncer instance = new ConfigSyncer();
    private long lastSync;

    public static ConfigSyncer getInstance() {
        return instance;
    }

    public static Interceptor create() {
        return instance;
    }

    /**
     * @param force   refresh even within the interval
     * @param configs refresh the configs; false only moves the clock
     */
    public void sync(boolean force, boolean configs) {
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (!force && now - lastSync < SYNC_INTERVAL) {
                return;
            }
            lastSync = now;
        }
        if (configs) {
            SettingManager.getInstance().updateAppConfig();
            SettingManager.getInstance().updateGrayConfig();
            SmartDnsConfigManager.getInstance().updateSmartDnsConfig();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (lastSync != 0) {
            sync(false, true);
        }
        return response;
    }
}
