package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.reporter.VideoPlayReporter;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * The video page's player: a JiaoZi player that zooms in from and out to its thumbnail like the
 * pictures of the preview, can be dragged out, and shows the video's play count and length.
 * The play of each video is told to the play reporter when it ends.
 */
public class DragPlayVideoView extends JZVideoPlayerStandard {

    private final SmoothImageView.Transformer transformer = new SmoothImageView.Transformer(this);
    private long videoId;
    private int videoDur;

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
     * The info under the video: plays, danmaku and length (seconds). The cover is the video's
     * own image; the id of its thumbnail names the play to the reporter.
     */
    public void setVideoInfo(int playCount, int danmuCount, int videoDur, String cover, boolean showInfo, long thumbId) {
        this.videoId = thumbId;
        this.videoDur = videoDur;
        if (showInfo) {
            titleTextView.setText(DensityUtil.formatCount(playCount) + "次播放 " + DensityUtil.formatCount(danmuCount) + "弹幕");
            totalTimeTextView.setText(DensityUtil.formatDuration(videoDur * 1000L));
        }
    }

    /** Starts the video; a muted start is the one the page makes by itself. */
    public void startPlay(boolean mute) {
        startVideo();
    }

    @Override
    public void onCompletion() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            long duration = videoDur > 0 ? videoDur * 1000L : JZMediaManager.getDuration();
            long played = currentState == CURRENT_STATE_AUTO_COMPLETE ? duration : JZMediaManager.getCurrentPosition();
            VideoPlayReporter.getInstance().a(videoId, duration, played);
        }
        super.onCompletion();
    }
}
