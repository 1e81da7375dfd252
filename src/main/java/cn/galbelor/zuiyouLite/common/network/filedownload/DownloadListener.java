/*
 * Narrows the library's listener to three optional hooks, each empty by default: progress,
 * completed and error forward to onProgress, onCompleted and onError, while pending, paused and
 * warn are dropped.
 */
package cn.galbelor.zuiyouLite.common.network.filedownload;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A file download's progress, end and failure, for the callers of {@link FileDownloader}.
 */
public abstract class DownloadListener extends FileDownloadListener {

    protected void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void onCompleted(BaseDownloadTask task) {
    }

    protected void onError(BaseDownloadTask task, Throwable e) {
    }

    /**
     * Pending also carries byte counts but is not sent to onProgress, so the first report comes
     * from progress.
     */
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        onProgress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        onCompleted(task);
    }

    /**
     * A paused task reaches none of the three hooks.
     */
    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        onError(task, e);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
