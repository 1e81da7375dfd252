package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The gif-video page's player: a JiaoZi player with no controls over the gif's cover, started by
 * the page itself, zooming in from and out to its thumbnail and draggable like the pictures of
 * the preview. A tap goes to the page's click listener.
 */
public class DragSimplePlayerView extends JZVideoPlayerStandard {

    private final SmoothImageView.Transformer transformer = new SmoothImageView.Transformer(this);
    private View.OnClickListener onClick;

    public DragSimplePlayerView(Context context) {
        super(context);
    }

    public DragSimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        return transformer.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onClick(View v) {
        if (onClick != null) {
            onClick.onClick(this);
        } else {
            super.onClick(v);
        }
    }

    /** The cover shows until the video plays: the placeholder first, then the picture of the url. */
    public void setCover(String url, Drawable placeholder, float ratio) {
        thumbImageView.setImageDrawable(placeholder);
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), this)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {
                            thumbImageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                        }
                    }

                    @Override
                    protected void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }

    /** Starts the video now, when asked to, with the controls hidden. */
    public void autoPlay(boolean autoPlay) {
        if (autoPlay) {
            startVideo();
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        changeUiToPlayingClear();
    }
}
