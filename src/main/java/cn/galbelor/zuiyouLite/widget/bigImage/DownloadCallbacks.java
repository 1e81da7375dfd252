package cn.galbelor.zuiyouLite.widget.bigImage;

import java.io.File;

/**
 * The progress (0-100), the downloaded file or the failure of a {@link BigImageDownloader} download.
 */
public interface DownloadCallbacks {

    void onProgress(int progress);

    void onSuccess(File resource);

    void onFailure(Throwable throwable);

    class SimpleCallback implements DownloadCallbacks {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(File resource) {
        }

        @Override
        public void onFailure(Throwable throwable) {
        }
    }
}
