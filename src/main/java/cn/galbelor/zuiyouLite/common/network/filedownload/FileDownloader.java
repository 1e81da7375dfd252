/*
 * One static call prepares the library and starts a task whose path and listener are set before
 * start.
 */
package cn.galbelor.zuiyouLite.common.network.filedownload;

import android.os.Environment;

import cn.galbelor.base.BaseApplication;

import java.io.File;
import java.util.UUID;

/**
 * Downloads a file into the album (/DCIM/zuiyou) under a new name with the given extension.
 */
public class FileDownloader {

    public static void download(String url, DownloadListener listener, String extension) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zuiyou");
        // Setup runs on every download with the application context, before getImpl is used.
        com.liulishuo.filedownloader.FileDownloader.setup(BaseApplication.getAppContext());
        com.liulishuo.filedownloader.FileDownloader.getImpl()
                .create(url)
                .setPath(new File(dir, UUID.randomUUID().toString() + extension).getAbsolutePath())
                .setListener(listener)
                .start();
    }
}
