package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jzvd.JZVideoSimplePlayer;

/**
 * The gif-video page's player: the list's simple JiaoZi player with no controls over the gif's
 * cover, started by the page itself, zooming in from and out to its thumbnail and draggable like
 * the pictures of the preview.
 */
public class DragSimplePlayerView extends JZVideoSimplePlayer {

    private final SmoothImageView.Transformer transformer = new SmoothImageView.Transformer(this);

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

    /** The cover shows until the video plays, in the width/height ratio of the gif. */
    public void setCover(String url, Drawable placeholder, float ratio) {
        a(url, placeholder, ratio);
    }

    public void autoPlay(boolean autoPlay) {
        a(autoPlay);
    }

    @Override
    public void changeUiToPlayingShow() {
        changeUiToPlayingClear();
    }
}
