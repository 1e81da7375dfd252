/*
 * Lists the app's cache directories, trims them in the background when they grow too large, and
 * reports their combined size. clearCacheAsync records every file under those directories in a
 * shared CacheSizeTracker; if the total reaches 100 MB, it deletes files oldest first until the
 * total is at most 50 MB. The tracker field doubles as a busy flag: it is set before the task
 * starts and cleared when the task finishes, so calls made in between do nothing. runDeferred
 * refreshes the server configs once the main screen is up.
 */
package cn.galbelor.zuiyouLite.common.config;

import android.os.AsyncTask;
import android.os.Build;

import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.common.image.ImageCacheUtils;
import cn.galbelor.zuiyouLite.common.network.custom.interceptor.ConfigSyncer;

import com.izuiyou.log.core.Logger;

import java.io.File;
import java.util.ArrayList;

public class StartupTasks {

    /**
     * Filled once when the class loads; the image path comes from ImageCacheUtils so both classes
     * name the same folder.
     */
    static private ArrayList<String> cacheDirs = new ArrayList<>();

    static {

        cacheDirs.add(AppServices.getPathManager().getDataCacheDir());
        cacheDirs.add(AppServices.getPathManager().getMediaCacheDir());
        cacheDirs.add(AppServices.getPathManager().getTempDir());

        cacheDirs.add(ImageCacheUtils.getImageCacheDir());
    }

    static public ArrayList<String> getCacheDirs() {
        // Returns a copy so callers cannot change the list that the cleaner and the size count
        // walk.
        ArrayList<String> directories = new ArrayList<>();
        directories.addAll(cacheDirs);

        return directories;
    }

    /**
     * The start's work that can wait until the main screen is up: the server configs are fetched
     * and cached for the next start.
     */
    static public void runDeferred() {
        ConfigSyncer.getInstance().sync(true, true);
        SplashConfigManager.getInstance().updateSplashConfig();
    }

    static public void clearCacheAsync() {
        // Checked and set on the calling thread; a call made while a run is pending returns
        // without starting another.
        if(sizeTracker == null) {
            sizeTracker = new CacheSizeTracker();

            AsyncTask task = new AsyncTask(){

                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        cleanOldFiles();

                        // Example: 130 MB tracked triggers trimming down to 50 MB or less, while
                        // 90 MB leaves every file in place.
                        if(sizeTracker.totalSize >= 100 * 1024 * 1024) {
                            sizeTracker.trimTo(50 * 1024 * 1024);
                        }
                    } catch (Exception e) {
                        AppLogger.logError(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    // onPostExecute runs on the main thread after the background work, so the
                    // tracker is emptied and released only then, which lets the next call start a
                    // new run.
                    if(sizeTracker != null) {
                        sizeTracker.clear();
                    }
                    sizeTracker = null;
                }
            };

            // Before Honeycomb, execute() already ran tasks in parallel; later versions use the
            // thread pool explicitly so this task does not wait behind other serially executed
            // tasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                task.execute();
            } else{
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private static CacheSizeTracker sizeTracker;

    private static void cleanOldFiles() {
        try {
            for (String dir : cacheDirs) {
                trackFiles(new File(dir));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses into subdirectories and skips paths whose listFiles returns null; each plain file
     * becomes an entry holding its size and last-modified time.
     */
    private static void trackFiles(File fileDir) throws Exception {

        File[] files = fileDir.listFiles();
        if (files == null)
            return;
        for (int i = 0; i < files.length; ++i) {
            if (files[i].isDirectory())
                trackFiles(files[i]);
            else {
                CacheSizeTracker.CacheEntry entry = sizeTracker.new CacheEntry(files[i].getPath(), files[i].length(), files[i].lastModified());

                sizeTracker.addEntry(entry);
            }
        }
    }

    /**
     * 计算当前缓存目录大小
     *
     * @return
     */
    static public long getCacheSize() {
        long currentSize = 0;
        try {

            for (String dir : cacheDirs) {
                currentSize += JsonFileUtils.getFileSize(new File(dir));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("计算文件大小出错.");
            // Any error resets the total to zero, so a result of zero can mean failure as well as
            // empty directories.
            currentSize = 0;
        }

        return currentSize;
    }
}
