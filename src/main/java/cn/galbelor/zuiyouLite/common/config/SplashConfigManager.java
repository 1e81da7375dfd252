/*
 * Keeps the splash screen configuration in one lazily created instance, refreshes it, and picks
 * the splash entry that is live now. The refresh reads splash_config.json, publishes a copy that
 * has a positive version, and passes that version, or 0, to fetchSplashConfig together with a size
 * bucket taken from the screen density. A fetched config with a positive version then replaces the
 * field and is serialized with the same file. getCurrentSplash reads only the field, so it shows
 * the cached copy until a fetch is accepted.
 */
package cn.galbelor.zuiyouLite.common.config;

import android.content.Context;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.api.config.ConfigRepository;
import cn.galbelor.zuiyouLite.data.SplashInfo;
import cn.galbelor.zuiyouLite.json.config.SplashConfigJson;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SplashConfigManager {

    /**
     * Null until a copy with a version above zero is read or fetched; getCurrentSplash treats null
     * the same as an empty list.
     */
    private SplashConfigJson splashConfig;

    static class InstanceHolder {
        private static SplashConfigManager INSTANCE = new SplashConfigManager();
    }

    private SplashConfigManager() {

    }

    public static SplashConfigManager getInstance() {
        return SplashConfigManager.InstanceHolder.INSTANCE;
    }

    /**
     * Example: a cached file with version 7 emits 7L, and on a screen with density 3.0 the Func1
     * calls fetchSplashConfig("big", 7).
     */
    public void updateSplashConfig() {

        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {

                try {

                    File file = new File(BaseApplication.getAppContext().getFilesDir(), "splash_config.json");
                    String jsonString = JsonFileUtils.readFile(file, "utf-8");
                    SplashConfigJson config = JSON.parseObject(jsonString, SplashConfigJson.class);
                    if (config != null && config.version > 0) {
                        splashConfig = config;
                        subscriber.onNext(config.version);

                    } else {
                        // Long.valueOf(0) keeps the emitted type as Long; 0 stands for "no usable
                        // cached copy".
                        subscriber.onNext(Long.valueOf(0));
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }

                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<? extends SplashConfigJson>>() {
                    @Override
                    public Observable<? extends SplashConfigJson> call(Long version) {

                        String size = getSizeCategory(BaseApplication.getAppContext());
                        return new ConfigRepository().fetchSplashConfig(size, version);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<SplashConfigJson>() {
                    @Override
                    public void onCompleted() {
                        //none
                    }

                    // Unlike the other config managers, errors here are printed, but splashConfig
                    // is still left unchanged.
                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SplashConfigJson splashConfigJson) {

                        //验证数据是否正确
                        if (splashConfigJson != null && splashConfigJson.version > 0) {

                            splashConfig = splashConfigJson;

                            File file = new File(BaseApplication.getAppContext().getFilesDir(), "splash_config.json");
                            try {
                                // Serializes the field that was just assigned from
                                // splashConfigJson, using the same file and charset the first
                                // stage reads.
                                FileUtils.writeStringToFile(file, JSON.toJSONString(splashConfig), "utf-8", false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }

    /**
     * Returns the first non-null entry, in list order, whose window contains the current time, and
     * the comparison is strict on both ends. With st 100 and et 200, a time of 150 matches, but
     * 100 or 200 do not. It never returns null: when no entry matches or there is no config, a new
     * empty SplashInfo comes back, and callers have to recognise that empty entry themselves.
     */
    public SplashInfo getCurrentSplash() {

        // st and et are compared against this value, which is in seconds, so the milliseconds are
        // divided by 1000.
        long curr = System.currentTimeMillis() / 1000;

        if (splashConfig == null
                || splashConfig.list == null
                || splashConfig.list.size() == 0) {
            return new SplashInfo();
        }

        for (SplashInfo splashInfo : splashConfig.list) {
            if (splashInfo != null) {
                if (splashInfo.st < curr && splashInfo.et > curr) {
                    return splashInfo;
                }
            }
        }

        return new SplashInfo();

    }

    /**
     * Maps screen density to the size bucket sent with the splash request, with inclusive upper
     * bounds. A density of 1.5 gives "small", 2.0 gives "middle", and anything above 2, such as
     * 3.0, gives "big".
     */
    private String getSizeCategory(Context context) {
        float density = KeyboardUtil.getDensity(context);

        String sizeCategory;
        if (density <= 1.5f) {

            sizeCategory = "small";

        } else if (density <= 2f) {

            sizeCategory = "middle";

        } else {

            sizeCategory = "big";
        }

        return sizeCategory;
    }

}
