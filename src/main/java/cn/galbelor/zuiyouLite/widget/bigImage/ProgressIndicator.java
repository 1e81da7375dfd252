package cn.galbelor.zuiyouLite.widget.bigImage;

import android.view.View;

/**
 * Shows how far the download of a {@link BigImageView}'s picture is; getView may return null when
 * the caller shows the progress in a view of its own.
 */
public interface ProgressIndicator {

    View getView(BigImageView parent);

    void onStart();

    void onProgress(int progress);

    void onFinish();
}
