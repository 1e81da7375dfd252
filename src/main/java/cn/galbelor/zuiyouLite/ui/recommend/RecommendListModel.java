/*
 * Fetches recommended posts for one navigator tag from PostApi and keeps the latest list in a JSON
 * file, reporting results through LoadCallback. The tag must be set first: fetches fail without
 * it, and the cache file name is built from its ename. Network and file reads run on the io
 * scheduler and deliver on the main thread, while cache writes go to a background pool.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.api.post.PostApi;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.json.post.RecommendPostListJson;

import com.alibaba.fastjson.JSON;
import com.izuiyou.log.core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecommendListModel extends ViewModel {

    private PostApi postApi;
    /**
     * Set by the fragment after the model is obtained; null makes fetchPosts fail.
     */
    private NavigatorTag navigatorTag;

    public RecommendListModel() {
        postApi = new PostApi();
    }

    void setNavigatorTag(NavigatorTag tag) {
        navigatorTag = tag;
    }

    void fetchPosts(String source, boolean autoRefresh, final LoadCallback callback) {
        // Without a tag the failure is reported synchronously on the caller's thread, before any
        // request.
        if (navigatorTag == null) {
            callback.onFailure();
            return;
        }
        // autoRefresh is sent as 1 or 0 along with the tag's ename, name and the source string;
        // the request runs on the io scheduler and the result is handled on the main thread.
        postApi.loadRecommend(navigatorTag.ename, autoRefresh ? 1 : 0, navigatorTag.name, source).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((RecommendPostListJson) o);
                    }

                    public void handleResponse(RecommendPostListJson json) {
                        // A null response or one without its jsonArray counts as failure;
                        // otherwise its posts are passed on as visitables.
                        if (json == null || json.jsonArray == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(json.postVisitableList());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        // Errors report failure and are logged; nothing is retried.
                        callback.onFailure();
                        Logger.error(throwable);
                    }
                });
    }

    /**
     * Serializes the given list to JSON on a background thread and overwrites the tag's cache
     * file; write errors are printed and dropped, and callers get no result.
     */
    void cacheList(final List<PostVisitable> list) {
        AppServices.getImageThreadPool().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = JSON.toJSONString(list);
                    IOUtils.write(content, new FileOutputStream(getCacheFile()), AppController.kDataCacheCharsetUTF8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void loadFromCache(final LoadCallback callback) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String content = null;
                try {
                    // A missing or unreadable file goes to onError, which the subscriber turns
                    // into onFailure.
                    content = IOUtils.toString(new FileInputStream(getCacheFile()), AppController.kDataCacheCharsetUTF8);
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                // The file is parsed as a list of PostDataBean, which the map step copies into a
                // PostVisitable list.
                subscriber.onNext(JSON.parseArray(content, PostDataBean.class));
                subscriber.onCompleted();
            }
        }).map(new Func1() {
            @Override
            public Object call(Object o) {
                return toVisitables((List<PostDataBean>) o);
            }

            public List<PostVisitable> toVisitables(List<PostDataBean> list) {
                List<PostVisitable> visitables = new ArrayList<>();
                visitables.addAll(list);
                return visitables;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        deliver((List<PostVisitable>) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    public void deliver(List<PostVisitable> list) {
                        // A null list counts as failure; an empty list is still a success, which
                        // the fragment answers by starting a refresh.
                        if (callback != null && list != null) {
                            callback.onSuccess(list);
                        } else if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    private File getCacheFile() {
        // One file per tag in the app's internal files directory, named like the preference key
        // for the scroll position.
        return new File(BaseApplication.getAppContext().getFilesDir(), "recommend_" + navigatorTag.ename);
    }

    /**
     * Both methods are called on the main thread, except the immediate failure in fetchPosts,
     * which runs on the caller's thread.
     */
    interface LoadCallback {
        void onSuccess(List<PostVisitable> posts);

        void onFailure();
    }
}
