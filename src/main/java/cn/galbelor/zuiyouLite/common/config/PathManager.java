/*
 * The app's folders, each as a path that ends in "/" so that callers append file names. Cache
 * folders lie under the context's cache dir, kept data under its files dir; each is created when
 * first asked for.
 */
package cn.galbelor.zuiyouLite.common.config;

import android.content.Context;

import cn.galbelor.base.BaseApplication;

import java.io.File;

public class PathManager {

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    private static Context context() {
        return BaseApplication.getAppContext();
    }

    public String getCacheRoot() {
        return dir(context().getCacheDir(), "");
    }

    public String getDataCacheDir() {
        return dir(context().getCacheDir(), "data");
    }

    public String getMediaCacheDir() {
        return dir(context().getCacheDir(), "media");
    }

    public String getTempDir() {
        return dir(context().getCacheDir(), "temp");
    }

    /**
     * Where files handed to other apps (shares) are copied.
     */
    public String getCacheDir() {
        return dir(context().getCacheDir(), "share");
    }

    public String getDataDir() {
        return dir(context().getFilesDir(), "data");
    }

    public String getAppDirPath() {
        return dir(context().getFilesDir(), "");
    }
}
