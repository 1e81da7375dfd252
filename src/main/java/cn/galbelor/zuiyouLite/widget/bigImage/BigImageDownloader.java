package cn.galbelor.zuiyouLite.widget.bigImage;

import android.content.Context;
import android.net.Uri;

import cn.galbelor.zuiyouLite.common.config.AppServices;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Fetches a picture's encoded bytes through Fresco (its disk cache first) into a file.
 */
public class BigImageDownloader {

    private static BigImageDownloader instance;

    private BigImageDownloader() {
    }

    public static synchronized BigImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new BigImageDownloader();
        }
        return instance;
    }

    /** The id names the download for the caller; the same uri always gives the same file. */
    public void download(int id, Uri uri, final DownloadCallbacks callbacks) {
        Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), Boolean.TRUE)
                .subscribe(new BigImageListener(uri) {
                    @Override
                    protected void onProgress(int progress) {
                        callbacks.onProgress(progress);
                    }

                    @Override
                    protected void onSuccess(File image) {
                        callbacks.onSuccess(image);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        callbacks.onFailure(t);
                    }
                }, AppServices.getImageThreadPool().forBackgroundTasks());
    }
}
