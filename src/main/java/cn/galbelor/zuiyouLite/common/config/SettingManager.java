/*
 * Holds the app configuration and the gray configuration in one shared instance and refreshes each
 * of them in two stages. An update first reads a JSON copy from the app's files directory and puts
 * it into the public field. A Func1 then asks a new ConfigRepository for a fresh copy. A
 * Subscriber stores a received copy in the same field and serializes it with the same file name.
 * The reason getters only read appConfig, so they reflect whichever copy was stored last, and they
 * return an empty map before any copy is loaded.
 */
package cn.galbelor.zuiyouLite.common.config;

import android.os.Build;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.api.config.ConfigRepository;
import cn.galbelor.zuiyouLite.data.GrayConfigBean;
import cn.galbelor.zuiyouLite.json.config.AppConfigJson;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingManager {

    /**
     * Replaced only by a parsed copy that is non-null and has a version above zero, whether that
     * copy comes from the file or from the fetch. It stays null until then, and while it is null
     * every reason getter returns an empty map.
     */
    public AppConfigJson appConfig;
    /**
     * Starts as a default bean and is only ever replaced by non-null beans, so readers of this
     * field never see null.
     */
    public GrayConfigBean grayConfig = new GrayConfigBean();

    /**
     * Holder idiom: the JVM initialises INSTANCE once, the first time getInstance touches this
     * class, so creation is lazy and needs no locking.
     */
    static class InstanceHolder {
        private static SettingManager INSTANCE = new SettingManager();
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private SettingManager() {

    }

    public static SettingManager getInstance() {
        return SettingManager.InstanceHolder.INSTANCE;
    }

    /**
     * The first stage emits the cached file's version, or 0 when the file is missing, cannot be
     * read or parsed, or has no positive version. The Func1 passes that number with
     * Build.MANUFACTURER to fetchAppConfig. For example, a cached file with version 12 leads to
     * fetchAppConfig(12, manufacturer), and a missing version leads to fetchAppConfig(0, manufacturer).
     */
    public void updateAppConfig() {

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                try {

                    File file = new File(BaseApplication.getAppContext().getFilesDir(), "app_config.json");
                    String jsonString = JsonFileUtils.readFile(file, "utf-8");

                    AppConfigJson appConfigJson = JSON.parseObject(jsonString, AppConfigJson.class);
                    // A version of zero or below counts as invalid, so such a copy is not
                    // published and 0 is emitted in place of its version.
                    if (appConfigJson != null && appConfigJson.version > 0) {
                        appConfig = appConfigJson;
                        subscriber.onNext(appConfigJson.version);

                    } else {
                        subscriber.onNext(0);
                    }

                } catch (Exception e) {
                    // A file that cannot be read or parsed counts as no valid copy, so the fetch
                    // still runs.
                    subscriber.onNext(0);
                }

                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<? extends AppConfigJson>>() {
                    // Receives the emitted version and builds a new ConfigRepository on each call.
                    @Override
                    public Observable<? extends AppConfigJson> call(Integer version) {

                        return new ConfigRepository().fetchAppConfig(version, Build.MANUFACTURER);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<AppConfigJson>() {
                    @Override
                    public void onCompleted() {
                        //none
                    }

                    // Errors reaching this Subscriber are dropped, and nothing here touches
                    // appConfig, so it keeps whatever it already held.
                    @Override
                    public void onError(Throwable e) {
                        //none
                    }

                    // Applies the same version > 0 check as the file read, so a response with
                    // version 0 leaves both appConfig and the cached file as they were.
                    @Override
                    public void onNext(AppConfigJson appConfigJson) {

                        //验证数据是否正确

                        if (appConfigJson != null && appConfigJson.version > 0) {

                            appConfig = appConfigJson;

                            File file = new File(BaseApplication.getAppContext().getFilesDir(), "app_config.json");
                            try {
                                // Uses the same app_config.json and utf-8 charset as the read in
                                // the first stage. An IOException here is only printed, and
                                // appConfig has already been replaced above, so memory and disk
                                // can differ.
                                FileUtils.writeStringToFile(file, JSON.toJSONString(appConfigJson), "utf-8", false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });

    }

    /**
     * Follows the same two-stage shape as updateAppConfig, but the cached bean carries no version.
     * The Func1 ignores its argument and calls fetchGrayConfig with no parameters.
     */
    public void updateGrayConfig() {

        Observable.create(new Observable.OnSubscribe<GrayConfigBean>() {
            @Override
            public void call(Subscriber<? super GrayConfigBean> subscriber) {

                try {
                    File file = new File(BaseApplication.getAppContext().getFilesDir(), "gray_config.json");
                    String jsonString = JsonFileUtils.readFile(file, "utf-8");
                    GrayConfigBean bean = JSON.parseObject(jsonString, GrayConfigBean.class);

                    if (bean != null) {
                        grayConfig = bean;
                        subscriber.onNext(bean);
                    } else {
                        subscriber.onNext(null);
                    }
                } catch (Exception e) {
                    // Unlike updateAppConfig, a read or parse failure emits null instead of
                    // signalling an error, which is the same outcome as an empty parse result.
                    subscriber.onNext(null);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<GrayConfigBean, Observable<GrayConfigBean>>() {

                    @Override
                    public Observable<GrayConfigBean> call(GrayConfigBean grayConfigBean) {
                        return new ConfigRepository().fetchGrayConfig();
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<GrayConfigBean>() {
                    @Override
                    public void onCompleted() {
                        //none
                    }

                    @Override
                    public void onError(Throwable e) {
                        //none
                    }

                    // Because of the null check, a null bean leaves grayConfig at its previous
                    // value.
                    @Override
                    public void onNext(GrayConfigBean bean) {
                        if (bean != null) {
                            grayConfig = bean;
                        }
                        File file = new File(BaseApplication.getAppContext().getFilesDir(), "gray_config.json");
                        try {
                            FileUtils.writeStringToFile(file, JSON.toJSONString(bean), "utf-8", false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Returns false unconditionally and reads no configuration.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Builds an ordered map from appConfig.config.disgustReasons, where each entry has the form
     * "key:value", so "1:spam" gives key "1" and value "spam". An entry is skipped when it is null
     * or when split(":") does not yield exactly two parts. That drops "abc" and "a:b:c", and also
     * "a:", because split removes trailing empty strings. A repeated key keeps its first position
     * but takes the last value. With a loaded config but no list, the three built-in reasons under
     * keys 1 to 3 are returned.
     */
    public LinkedHashMap<String, String> getDisgustReasons() {

        LinkedHashMap<String, String> keyValue = new LinkedHashMap<>();
        if (appConfig != null) {
            List<String> disgustReasons = appConfig.config.disgustReasons;
            if (disgustReasons != null) {
                for (String disgustReason : disgustReasons) {
                    if (disgustReason == null) {
                        continue;
                    }

                    String[] splits = disgustReason.split(":");
                    if (splits.length != 2) {
                        continue;
                    }
                    String key = splits[0];
                    String value = splits[1];

                    keyValue.put(key, value);
                }
            } else {
                // 配置中没有提供理由时，使用默认值
                keyValue.put(String.valueOf(1), "内容质量差");
                keyValue.put(String.valueOf(2), "屏蔽话题");
                keyValue.put(String.valueOf(3), "内容重复");
            }
        }
        return keyValue;
    }


    /**
     * Uses the same key:value parsing over reportPostReasons, but a missing list yields an empty
     * map and no built-in reasons.
     */
    public LinkedHashMap<String, String> getReportPostReasons() {

        LinkedHashMap<String, String> keyValue = new LinkedHashMap<>();
        if (appConfig != null) {
            List<String> reportPostReasons = appConfig.config.reportPostReasons;
            if (reportPostReasons != null) {
                for (String reportPostReason : reportPostReasons) {
                    if (reportPostReason == null) {
                        continue;
                    }

                    String[] splits = reportPostReason.split(":");
                    if (splits.length != 2) {
                        continue;
                    }
                    String key = splits[0];
                    String value = splits[1];

                    keyValue.put(key, value);
                }
            }
        }
        return keyValue;
    }

    /**
     * Parses reportReviewReasons the same way, with no built-in reasons; the loop variable's name
     * differs, but the list it reads is the review list.
     */
    public LinkedHashMap<String, String> getReportReviewReasons() {

        LinkedHashMap<String, String> keyValue = new LinkedHashMap<>();
        if (appConfig != null) {
            List<String> reportReviewReasons = appConfig.config.reportReviewReasons;
            if (reportReviewReasons != null) {
                for (String reportCommentReason : reportReviewReasons) {
                    if (reportCommentReason == null) {
                        continue;
                    }

                    String[] splits = reportCommentReason.split(":");
                    if (splits.length != 2) {
                        continue;
                    }
                    String key = splits[0];
                    String value = splits[1];

                    keyValue.put(key, value);
                }
            }
        }
        return keyValue;

    }


    /**
     * Parses reportUserReasons the same way, and the LinkedHashMap keeps the configured order of
     * the entries.
     */
    public LinkedHashMap<String, String> getReportUserReasons() {

        LinkedHashMap<String, String> keyValue = new LinkedHashMap<>();
        if (appConfig != null) {
            List<String> reportUserReasons = appConfig.config.reportUserReasons;
            if (reportUserReasons != null) {
                for (String reportUserReason : reportUserReasons) {
                    if (reportUserReason == null) {
                        continue;
                    }

                    String[] splits = reportUserReason.split(":");
                    if (splits.length != 2) {
                        continue;
                    }
                    String key = splits[0];
                    String value = splits[1];

                    keyValue.put(key, value);
                }
            }
        }
        return keyValue;
    }

    /**
     * Parses reportChatReasons the same way. Each call builds a new map, so a caller can change
     * the result without touching appConfig.
     */
    public LinkedHashMap<String, String> getReportChatReasons() {

        LinkedHashMap<String, String> keyValue = new LinkedHashMap<>();
        if (appConfig != null) {
            List<String> reportChatReasons = appConfig.config.reportChatReasons;
            if (reportChatReasons != null) {
                for (String reportChatReason : reportChatReasons) {
                    if (reportChatReason == null) {
                        continue;
                    }

                    String[] splits = reportChatReason.split(":");
                    if (splits.length != 2) {
                        continue;
                    }
                    String key = splits[0];
                    String value = splits[1];

                    keyValue.put(key, value);
                }
            }
        }
        return keyValue;
    }
}
