/*
 * Stand-in for the members that the maker's fork of JiaoZiVideoPlayer adds to its players (the
 * served cn.jzvd:jiaozivideoplayer 6.2.12 has none of them): the card data of a list player
 * (counts, cover, the id of the shown image), autoplay, a tiny window below a bar, share and
 * click listeners, mute, preload. The cover loads through Fresco into the thumb image, which shows
 * until the video plays; a play that ends, or a playing or paused one that is left, is told to the
 * registered user action when it is a JZUserActionPlay.
 * Playing is the served JZVideoPlayerStandard's.
 */
package cn.jzvd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;

public class JZVideoSimplePlayer extends JZVideoPlayerStandard {

    /** Share to a platform (1-5), from the player's share buttons. */
    public interface b {
        void a(int platform);
    }

    /** The id of the image (video) this player shows. */
    public long U;
    public int playCount;
    public int danmuCount;
    public int videoDuration;
    public String coverUrl;
    public boolean vertical;
    public float ratio;
    private b shareListener;
    private static boolean muted;
    private final DraweeHolder<GenericDraweeHierarchy> coverImage = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources()).build(), getContext());

    public JZVideoSimplePlayer(Context context) {
        super(context);
    }

    public JZVideoSimplePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The card of a video: play count, danmu count, duration (s), cover, orientation, image id. */
    public void a(int playCount, int danmuCount, int duration, String cover, boolean vertical, long imageId) {
        this.playCount = playCount;
        this.danmuCount = danmuCount;
        this.videoDuration = duration;
        this.coverUrl = cover;
        this.vertical = vertical;
        this.U = imageId;
        showCover(null);
    }

    /** The cover of a gif video, shown until it plays, and its width/height ratio. */
    public void a(String cover, Drawable placeholder, float ratio) {
        this.coverUrl = cover;
        this.ratio = ratio;
        showCover(placeholder);
    }

    /** Loads the cover into the thumb image over the placeholder. */
    private void showCover(Drawable placeholder) {
        coverImage.getHierarchy().setPlaceholderImage(placeholder);
        coverImage.setController(Fresco.newDraweeControllerBuilder().setOldController(coverImage.getController()).setUri(coverUrl).build());
        thumbImageView.setImageDrawable(coverImage.getTopLevelDrawable());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        coverImage.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        coverImage.onDetach();
    }

    /** Sets up one URL in a screen mode (setUp). */
    public void a(String url, int screen) {
        setUp(url, screen);
    }

    /** Starts playing unless it plays already. */
    public void a(boolean autoPlay) {
        if (autoPlay && currentState != CURRENT_STATE_PLAYING && dataSourceObjects != null) {
            startVideo();
        }
    }

    /** Moves the playing video to a tiny window at the top right, top pixels below the top. */
    public void a(int top) {
        startWindowTiny();
        JZVideoPlayer tiny = JZVideoPlayerManager.getSecondFloor();
        if (tiny != null && tiny.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tiny.getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.topMargin = top;
            tiny.setLayoutParams(lp);
        }
    }

    public void setShareListener(b listener) {
        this.shareListener = listener;
    }

    public void setOnClick(OnClickListener listener) {
        thumbImageView.setOnClickListener(listener);
    }

    public void setOnLongClick(OnLongClickListener listener) {
        setOnLongClickListener(listener);
        thumbImageView.setOnLongClickListener(listener);
    }

    @Override
    public void onAutoCompletion() {
        reportPlay(true);
        super.onAutoCompletion();
    }

    @Override
    public void onCompletion() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            reportPlay(false);
        }
        super.onCompletion();
    }

    /** Tells the user action of this play: the image id, the length and how long it played (ms). */
    private void reportPlay(boolean ended) {
        long duration = videoDuration > 0 ? videoDuration * 1000L : JZMediaManager.getDuration();
        if (JZ_USER_EVENT instanceof JZUserActionPlay) {
            ((JZUserActionPlay) JZ_USER_EVENT).a(U, duration, ended ? duration : JZMediaManager.getCurrentPosition());
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        mute(muted);
    }

    /** Mutes (or unmutes) what plays now and what plays next. */
    public static void mute(boolean mute) {
        muted = mute;
        JZMediaInterface media = JZMediaManager.instance().jzMediaInterface;
        if (media != null && JZMediaManager.isPlaying()) {
            media.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /** The served player keeps no cache to fill ahead: a card loads its URL when it starts. */
    public static void preload(String url) {
    }
}
