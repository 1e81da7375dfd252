/*
 * Deletes files under a list of directory paths on a background thread, walking each tree
 * recursively, then calls an optional listener on the main thread. A file is deleted when its
 * last-modified time is before a cutoff fixed at construction, or always when the age limit is
 * zero or negative; directories themselves are kept.
 */
package cn.galbelor.zuiyouLite.task;

import android.os.AsyncTask;

import com.izuiyou.log.core.Logger;

import java.io.File;
import java.util.ArrayList;

public class CacheCleanTask extends AsyncTask<Void, Integer, Void> {

    private final ArrayList<String> files;
    /**
     * Computed once in the constructor, so time spent between construction and execute() does not
     * count toward a file's age.
     */
    private final long cutoffTime;
    private final long maxAge;

    private OnCleanFinishedListener callback;

    public void setCallback(OnCleanFinishedListener callback) {
        this.callback = callback;
    }

    public CacheCleanTask(ArrayList<String> files, long maxAge) {
        this.files = files;

        // Example: maxAge 86400000 (one day) at construction time T deletes files last modified
        // before T minus one day.
        cutoffTime = System.currentTimeMillis() - maxAge;
        this.maxAge = maxAge;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            if(files != null && !files.isEmpty()) {
                for (String dir: files){
                    deleteExpired(new File(dir));
                }
            }

        } catch (Exception e) {
        }

        return null;
    }

    private void deleteExpired(File fileDir) {
        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // path is skipped.
        File[] files = fileDir.listFiles();
        if (files != null) {
            for (File childFile : files) {
                if (childFile.isDirectory()) {
                    deleteExpired(childFile);
                } else if(maxAge <= 0) {
                    childFile.delete();
                } else if (childFile.lastModified() < cutoffTime) {
                    Logger.info("delete expire file: " + childFile.getPath());
                    childFile.delete();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyFinished(aVoid);
    }

    /**
     * Reached through onPostExecute on the main thread; the callback is only called if it was set
     * before the task finished.
     */
    protected void notifyFinished(Void aVoid){
        super.onPostExecute(aVoid);
        if(callback != null) {
            callback.onFinished();
        }
    }

    public interface OnCleanFinishedListener {
        void onFinished();
    }
}
