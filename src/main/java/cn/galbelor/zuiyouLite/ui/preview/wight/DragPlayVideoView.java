package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jzvd.JZVideoSimplePlayer;

/**
 * The video page's player: the list's JiaoZi player, zooming in from and out to its thumbnail like
 * the pictures of the preview and draggable out.
 */
public class DragPlayVideoView extends JZVideoSimplePlayer {

    private final SmoothImageView.Transformer transformer = new SmoothImageView.Transformer(this);

    public DragPlayVideoView(Context context) {
        super(context);
    }

    public DragPlayVideoView(Context context, AttributeSet attrs) {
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

    /**
     * The info of the video: plays, danmaku, length (seconds), cover, orientation and the id of
     * its image, which names the play to the reporter.
     */
    public void setVideoInfo(int playCount, int danmuCount, int videoDur, String cover, boolean vertical, long imageId) {
        a(playCount, danmuCount, videoDur, cover, vertical, imageId);
    }

    /** Starts the video (the flag tells a start the page makes by itself). */
    public void startPlay(boolean auto) {
        startVideo();
    }
}
