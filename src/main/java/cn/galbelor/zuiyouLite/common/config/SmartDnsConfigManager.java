/*
 * Keeps the smart DNS configuration in one lazily created instance and refreshes it in two stages.
 * The first stage parses the copy cached in dns_config.json into the private field. The second
 * asks ConfigRepository for a fresh copy and puts a non-null reply into the field and the same
 * file.
 */
package cn.galbelor.zuiyouLite.common.config;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.api.config.ConfigRepository;
import cn.galbelor.zuiyouLite.json.config.SmartDnsConfigJson;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SmartDnsConfigManager {


    /**
     * Set straight from the file parse, so it becomes null whenever that parse yields null; after
     * that, only non-null fetched configs replace it.
     */
    private SmartDnsConfigJson smartDnsConfig;

    static class InstanceHolder {
        private static SmartDnsConfigManager INSTANCE = new SmartDnsConfigManager();
    }

    private SmartDnsConfigManager() {

    }

    public static SmartDnsConfigManager getInstance() {
        return SmartDnsConfigManager.InstanceHolder.INSTANCE;
    }


    /**
     * The cached copy has no version to send. The first stage only signals with null, and the
     * Func1 ignores that value and calls fetchSmartDnsConfig without parameters.
     */
    public void updateSmartDnsConfig() {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                try {
                    File file = new File(BaseApplication.getAppContext().getFilesDir(), "dns_config.json");
                    String jsonString = JsonFileUtils.readFile(file, "utf-8");
                    smartDnsConfig = JSON.parseObject(jsonString, SmartDnsConfigJson.class);
                    subscriber.onNext(null);

                } catch (Exception e) {
                    // An unreadable file still signals null, so the fetch runs.
                    subscriber.onNext(null);
                }

                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Void, Observable<? extends SmartDnsConfigJson>>() {
                    @Override
                    public Observable<? extends SmartDnsConfigJson> call(Void aVoid) {

                        return new ConfigRepository().fetchSmartDnsConfig();
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<SmartDnsConfigJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored, so smartDnsConfig keeps whatever the first stage left in
                    // it.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SmartDnsConfigJson smartDnsConfigJson) {

                        // Only a non-null reply replaces the field and is serialized with
                        // dns_config.json and utf-8; an IOException there is only printed, after
                        // the field has already changed.
                        if (smartDnsConfigJson != null) {
                            smartDnsConfig = smartDnsConfigJson;

                            File file = new File(BaseApplication.getAppContext().getFilesDir(), "dns_config.json");
                            try {
                                FileUtils.writeStringToFile(file, JSON.toJSONString(smartDnsConfigJson), "utf-8", false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }

}
