/*
 * Shows one downloaded picture in a SubsamplingScaleImageView that fills this frame. showImage
 * starts the download, and its callbacks come back on a background pool. Each callback is posted
 * to the main thread, where it updates the optional progress indicator and, on success, stores the
 * file and hands it to the inner view. Zoom-in, zoom-out and drag are left to a
 * SmoothImageView.Transformer, which sees every touch before the children do. The setters for
 * scale type, indicator and tile size must be called before showImage to take effect on that load.
 */
package cn.galbelor.zuiyouLite.widget.bigImage;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * A long or large picture shown in tiles (subsampling-scale-image-view), downloaded through
 * {@link BigImageDownloader} with its progress on a {@link ProgressIndicator}, and zoomed in from
 * and out to its thumbnail like the other pages of the preview.
 */
public class BigImageView extends FrameLayout {

    private final SubsamplingScaleImageView imageView;
    /**
     * Works on this whole frame, not on the inner image view, so the transform moves the picture
     * together with any indicator view.
     */
    private final SmoothImageView.Transformer transformer = new SmoothImageView.Transformer(this);
    private ProgressIndicator progressIndicator;
    /**
     * The minimum scale type applied when the downloaded image is set; center-inside unless
     * changed before the download ends.
     */
    private int initScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;
    /**
     * Null until a download succeeds. It is set on the main thread.
     */
    private File imageFile;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner view gets the same attributes as this frame.
        imageView = new SubsamplingScaleImageView(context, attrs);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SubsamplingScaleImageView getImageView() {
        return imageView;
    }

    public void setInitScaleType(int initScaleType) {
        this.initScaleType = initScaleType;
    }

    /** Large pictures are decoded in tiles at the screen's resolution. */
    public void setOptimizeDisplay(boolean optimizeDisplay) {
        if (optimizeDisplay) {
            // Caps tiles at 2048 px; false leaves the tile size as it was.
            imageView.setMaxTileSize(2048);
        }
    }

    public void setScreenSize(int width, int height) {
        if (width > 0 && height > 0) {
            // Uses the longer side of the screen. For example, 1080 × 2340 sets 2340. Whichever of
            // this and setOptimizeDisplay runs last decides the tile size.
            imageView.setMaxTileSize(Math.max(width, height));
        }
    }

    public void setProgressIndicator(ProgressIndicator indicator) {
        progressIndicator = indicator;
    }

    public void setThumbRect(Rect thumbRect) {
        transformer.setThumbRect(thumbRect);
    }

    public void setDrag(boolean drag) {
        transformer.setDrag(drag);
    }

    public void setAlphaChangeListener(SmoothImageView.OnAlphaChangeListener listener) {
        transformer.setAlphaChangeListener(listener);
    }

    public void setTransformOutListener(SmoothImageView.OnTransformOutListener listener) {
        transformer.setTransformOutListener(listener);
    }

    public void transformIn(SmoothImageView.OnTransformListener listener) {
        transformer.transformIn(listener);
    }

    public void transformOut(SmoothImageView.OnTransformListener listener) {
        transformer.transformOut(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks go to the inner image view, since it covers the whole frame and would take the
        // touches anyway.
        imageView.setOnClickListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The transformer sees each event first. When it consumes one, for example during a drag,
        // the children never get it.
        return transformer.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    /** The file shown, once the download ended. */
    public File getImageFile() {
        return imageFile;
    }

    /** Downloads the picture (the thumbnail's url names the same picture at a smaller size). */
    public void showImage(Uri uri, Uri thumbnail) {
        if (progressIndicator != null) {
            // The indicator may supply a view to overlay on the picture, or null to draw nothing
            // here.
            View indicatorView = progressIndicator.getView(this);
            if (indicatorView != null) {
                addView(indicatorView);
            }
            progressIndicator.onStart();
        }
        // The id is the uri's hash. The downloader's callbacks arrive on a background thread, so
        // each one below hops to the main thread.
        BigImageDownloader.getInstance(getContext()).download(uri.hashCode(), uri, new DownloadCallbacks() {
            @Override
            public void onProgress(final int progress) {
                onMainThread(new Action0() {
                    @Override
                    public void call() {
                        if (progressIndicator != null) {
                            progressIndicator.onProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final File resource) {
                onMainThread(new Action0() {
                    @Override
                    public void call() {
                        imageFile = resource;
                        // The scale type is set just before setImage, so it applies to this image.
                        imageView.setMinimumScaleType(initScaleType);
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        if (progressIndicator != null) {
                            // The indicator is finished only after the image source is set.
                            progressIndicator.onFinish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                onMainThread(new Action0() {
                    @Override
                    public void call() {
                        // A failure only ends the indicator. imageFile keeps whatever it held
                        // before, and no image is set.
                        if (progressIndicator != null) {
                            progressIndicator.onFinish();
                        }
                    }
                });
            }
        });
    }

    private static void onMainThread(Action0 action) {
        // Each call takes a new worker on the main looper and schedules the action once.
        AndroidSchedulers.mainThread().createWorker().schedule(action);
    }
}
