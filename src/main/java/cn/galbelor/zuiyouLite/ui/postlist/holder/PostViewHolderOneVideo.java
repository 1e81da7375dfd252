/*
 * Shows a post's video inline when its first image is a video with a matching entry in the post's
 * video map. bindMedia attaches each image's video data by id, bindVideo sets the frame ratio,
 * cover, share action and reporter entry, and setupPlayer picks the stream URL, builds the ordered
 * URL map for the player and stores the video. autoPlay and stopPlay act only on posts with
 * exactly one image, and preloadVideo uses the video stored by the last setupPlayer call.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.jzvd.JZVideoSimplePlayer;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.network.NetworkMonitor;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.ServerVideoBean;
import cn.galbelor.zuiyouLite.reporter.VideoPlayReporter;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import java.util.LinkedHashMap;

public class PostViewHolderOneVideo extends PostViewHolder {

    @BindView(R.id.post_holder_video_container)
    AspectRatioFrameLayout videoContainer;
    @BindView(R.id.post_holder_video_player)
    JZVideoSimplePlayer playerView;
    /**
     * Set only in setupPlayer, so it outlasts binds that return early and is what preloadVideo
     * reads.
     */
    private ServerVideoBean currentVideo;

    PostViewHolderOneVideo(View view, Activity activity, HolderCreator.PostFromType fromType) {
        super(view, activity, fromType);
    }

    @Override
    public void bindMedia(final PostDataBean bean) {
        // Both lists must be non-empty, since an image's video data is only reachable through the
        // map.
        if (bean.images == null || bean.images.isEmpty() || bean.videoJsons == null || bean.videoJsons.isEmpty()) {
            videoContainer.setVisibility(View.GONE);
            return;
        }
        // Each image's videoBean becomes the map entry for its id as a string, or null, and a null
        // on the first image hides the container below.
        for (ServerImageBean image : bean.images) {
            image.videoBean = bean.videoJsons.get(String.valueOf(image.id));
        }
        final ServerImageBean image = bean.images.get(0);
        if (image.imageIsVideo()) {
            if (image.videoBean == null) {
                videoContainer.setVisibility(View.GONE);
                return;
            }
            videoContainer.setVisibility(View.VISIBLE);
            bindVideo(bean, image);
            // Even an empty click listener makes the container clickable, so taps on it do nothing
            // while long press opens the menu.
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击不做处理
                }
            });
            videoContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMoreMenu(bean);
                    return true;
                }
            });
        } else {
            videoContainer.setVisibility(View.GONE);
        }
    }

    private void bindVideo(final PostDataBean bean, final ServerImageBean image) {
        boolean verticalVideo = false;
        String coverUrl = null;
        if (image.videoBean.coverUrls != null && !image.videoBean.coverUrls.isEmpty()) {
            coverUrl = image.videoBean.coverUrls.get(0);
        } else {
            coverUrl = ImageUrls.postImage(image.id, false).getUrl();
        }
        // Only landscape sizes keep their ratio, e.g. 1280x720 gives 1.78; portrait, square or
        // zero-height video gets a square frame and is flagged vertical.
        if (image.width > image.height && image.height > 0) {
            float scale = image.width * 1.0f / image.height;
            videoContainer.setAspectRatio(scale);
        } else {
            verticalVideo = true;
            videoContainer.setAspectRatio(1.f);
        }
        playerView.a(image.videoBean.playCount, image.danmuCount, image.videoBean.videoDur, coverUrl, verticalVideo, image.id);
        playerView.setShareListener(new JZVideoSimplePlayer.b() {
            @Override
            public void a(int position) {
                PostOperator.getInstance().share(activity, bean, position);
            }
        });
        VideoPlayReporter.getInstance().addSource(image.id, bean, fromType.fromValue);
        setupPlayer(image);
    }

    private void setupPlayer(ServerImageBean image) {
        final ServerVideoBean video = image.videoBean;
        this.currentVideo = image.videoBean;
        String videoUrl = null;
        // Images for which imageIsGifMp4() holds take a URL derived from the id; others use
        // urlExt, then originUrl when that is empty.
        if (image.imageIsGifMp4()) {
            videoUrl = ServerImageBean.parseGifVideoUrl(image.id);
        } else {
            if (video == null) {
                return;
            } else {
                videoUrl = video.urlExt;
                if (TextUtils.isEmpty(videoUrl)) {
                    videoUrl = video.originUrl;
                }
            }
        }
        // Both a URL and video data are needed; LinkedHashMap keeps insertion order, so the chosen
        // URL comes first under URL_KEY_DEFAULT, followed by the non-empty ext, src, origin and
        // download entries.
        if (!TextUtils.isEmpty(videoUrl) && video != null) {
            LinkedHashMap<String, String> videoMap = new LinkedHashMap<>();
            videoMap.put("URL_KEY_DEFAULT", videoUrl);
            if (!TextUtils.isEmpty(video.urlExt)) {
                videoMap.put("ext", video.urlExt);
            }
            if (!TextUtils.isEmpty(video.urlsrc)) {
                videoMap.put("src", video.urlsrc);
            }
            if (!TextUtils.isEmpty(video.originUrl)) {
                videoMap.put("origin", video.originUrl);
            }
            if (!TextUtils.isEmpty(video.urlWithWM)) {
                videoMap.put("download", video.urlWithWM);
            }
            playerView.setUp(new Object[]{videoMap}, 0, 1, "");
            playerView.widthRatio = image.width;
            playerView.heightRatio = image.height;
        }
    }

    @Override
    public void autoPlay(PostDataBean bean) {
        // Posts with zero or several images are skipped, so only a single-image post reaches the
        // player.
        if (bean == null
                || bean.images == null
                || bean.images.size() == 0
                || bean.images.size() > 1) {
            return;
        }
        // The app config carries no video setting, so autoplay rests on wifi and the user's choice.
        boolean canAutoPlay = NetworkMonitor.isWifi();
        ServerImageBean image = bean.images.get(0);
        // Needs wifi, the autoplay preference, a video image and a bound player; mute(false) is
        // set before a(true) is called on the player.
        if (canAutoPlay && isAutoPlayVideo() && image.imageIsVideo() && playerView != null) {
            JZVideoSimplePlayer.mute(false);
            playerView.a(true);
        }
    }

    @Override
    public void stopPlay(PostDataBean bean) {
        if (bean == null
                || bean.images == null
                || bean.images.size() == 0
                || bean.images.size() > 1) {
            return;
        }
        ServerImageBean image = bean.images.get(0);
        // Acts only while a player is current and media is playing and getSecondFloor() returns
        // null; completeAll then ends whichever player the static manager holds as current.
        if (image.imageIsVideo() && JZVideoPlayerManager.getCurrentJzvd() != null && JZMediaManager.isPlaying()
                && JZVideoPlayerManager.getSecondFloor() == null) {
            JZVideoPlayerManager.completeAll();
        }
    }

    public void preloadVideo() {
        // Nothing happens until setupPlayer has stored a video; the URL choice matches
        // setupPlayer's for non-GIF videos, and preloading also needs wifi and the autoplay
        // preference.
        if (this.currentVideo == null) return;
        String videoUrl = this.currentVideo.urlExt;
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = this.currentVideo.originUrl;
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            if (NetworkMonitor.isWifi() && isAutoPlayVideo()) {
                JZVideoSimplePlayer.preload(videoUrl);
            }
        }
    }
}
