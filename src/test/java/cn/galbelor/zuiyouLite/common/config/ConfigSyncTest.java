/*
 * Tests the config flow against the server. StartupTasks.runDeferred fetches four configs, and
 * each is written to its own JSON file in the app's files directory; SettingManager parses the app
 * config into appConfig. Later steps clear appConfig and call updateAppConfig again. When the
 * server is stopped the result comes from the file left by the earlier fetch; when the cached
 * files are cut short it comes from the server again. The last test calls the share-config
 * endpoint through the ConfigService from NetworkManager and blocks on the first result.
 */
package cn.galbelor.zuiyouLite.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.api.config.ConfigService;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.post.ShareConfigJson;
import cn.galbelor.zuiyouLite.server.StandInServer;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {

    @Test
    public void configsAreFetchedCachedAndReadBackOnTheNextStart() throws Exception {
        final File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // No cached copy may exist yet, so the wait below can only end on this test's own fetch.
        assertFalse(new File(dir, "app_config.json").exists());
        StandInServer server = StandInServer.start(8765);
        try {
            // The fetches run off the test thread, so the wait polls until all four files have
            // been written.
            StartupTasks.runDeferred();
            Await.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return new File(dir, "app_config.json").exists() && new File(dir, "gray_config.json").exists()
                            && new File(dir, "dns_config.json").exists() && new File(dir, "splash_config.json").exists();
                }
            });
        } finally {
            // Stopped in finally so that a timeout does not leave the port bound for the tests
            // that follow.
            server.stop();
        }
        assertEquals("不感兴趣", SettingManager.getInstance().getDisgustReasons().get("4"));

        // the next start, with the server out of reach, reads the cached copy
        final SettingManager settings = SettingManager.getInstance();
        // With the parsed config cleared and the server stopped, the cached file is the only
        // source for this reload.
        settings.appConfig = null;
        settings.updateAppConfig();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.appConfig != null;
            }
        });
        assertEquals("不感兴趣", settings.getDisgustReasons().get("4"));
    }

    @Test
    public void cachedConfigsCutShortAreFetchedAgain() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        final File dns = new File(dir, "dns_config.json");
        FileUtils.writeStringToFile(new File(dir, "app_config.json"), "{\"version\":", "utf-8");
        // The dns file is left at two bytes; the wait below treats any greater length as a fetched
        // copy written over it.
        FileUtils.writeStringToFile(dns, "{\"", "utf-8");
        final SettingManager settings = SettingManager.getInstance();
        settings.appConfig = null;
        StandInServer server = StandInServer.start(8765);
        try {
            settings.updateAppConfig();
            SmartDnsConfigManager.getInstance().updateSmartDnsConfig();
            Await.until(() -> settings.appConfig != null && dns.length() > 2);
        } finally {
            server.stop();
        }
        assertEquals("不感兴趣", settings.getDisgustReasons().get("4"));
    }

    @Test
    public void shareContentComesThroughTheConfigService() throws Exception {
        StandInServer server = StandInServer.start(8765);
        try {
            JSONObject body = new JSONObject();
            body.put("type", "topic");
            body.put("stype", "wechat");
            // addTopic returns the new topic's id, which the request sends as tid, so the reply's
            // title is that topic's.
            body.put("tid", server.addTopic("Cats"));
            ShareConfigJson share = NetworkManager.getInstance().create(ConfigService.class)
                    .getShareConfig(body).toBlocking().first();
            assertEquals("Cats", share.title);
        } finally {
            server.stop();
        }
    }
}
