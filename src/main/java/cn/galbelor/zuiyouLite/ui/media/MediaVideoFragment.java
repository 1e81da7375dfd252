/*
 * One full-screen video page, used by the media pager and also usable as a PreviewFragment inside
 * the preview activity. It reads an ImageViewInfo from its arguments and takes the attached video
 * metadata from the info's image bean. Playback starts when the page is visible, either at view
 * creation or through setUserVisibleHint, and every player is stopped when the page is hidden or
 * paused. The playback URL comes from walking several candidate fields of the video bean, with
 * progress kept in urlIndex until onPause resets it. Transform and alpha callbacks tie the
 * player's zoom animation to the root background colour.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayerManager;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.ServerVideoBean;
import cn.galbelor.zuiyouLite.player.PlayerManager;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewActivity;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.fragment.PreviewFragment;
import cn.galbelor.zuiyouLite.ui.preview.wight.DragPlayVideoView;
import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

/**
 * 视频预览
 */
public class MediaVideoFragment extends PreviewFragment {

    private boolean singleFling;
    private FrameLayout rootLayout;
    private boolean transPhoto;
    private ImageViewInfo imageInfo;
    private DragPlayVideoView playerView;
    private ServerImageBean imageBean;
    private ServerVideoBean videoBean;
    private Unbinder unbinder;

    private Handler handler;
    /**
     * Candidate URL that resolveVideoUrl starts from: 0 is urlExt, 1 is urlsrc, 2 is originUrl and
     * 3 is urlWithWM.
     */
    private int urlIndex = 0;

    /**
     * onViewCreated reads the item, the drag flag, the single-fling flag and the trans-photo flag
     * from this bundle.
     */
    public static PreviewFragment newInstance(ImageViewInfo imageInfo, boolean transPhoto, boolean singleFling, boolean isDrag) {
        PreviewFragment previewVideoFragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", imageInfo);
        bundle.putBoolean("is_trans_photo", transPhoto);
        bundle.putBoolean("isSingleFling", singleFling);
        bundle.putBoolean("isDrag", isDrag);
        previewVideoFragment.setArguments(bundle);
        return previewVideoFragment;
    }

    /**
     * Attaches the video to the image bean itself, then wraps the bean with an empty Rect as
     * thumbnail bounds. The drag, single-fling and trans-photo flags are not set, so they read as
     * false.
     */
    public static MediaVideoFragment newVideoInstance(ServerImageBean imageBean, ServerVideoBean video) {
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle args = new Bundle();
        imageBean.videoBean = video;
        args.putParcelable("key_item", new ImageViewInfo(imageBean, new Rect()));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_browse_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Handler() binds to the looper of the thread running onCreateView, which is the main
        // thread here. onPause clears its pending messages.
        handler = new PlayHandler();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerView = view.findViewById(R.id.playerView);
        rootLayout = view.findViewById(R.id.rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle != null) {
                singleFling = bundle.getBoolean("isSingleFling");
                imageInfo = bundle.getParcelable("key_item");
                imageBean = imageInfo.getServerImageBean();
                // videoBean is taken from the image bean rather than from an argument of its own,
                // so the newVideoInstance path relies on the bean carrying it.
                videoBean = imageBean.videoBean;
                playerView.setThumbRect(imageInfo.getBounds());
                playerView.setDrag(bundle.getBoolean("isDrag"));
                playerView.setTag(imageInfo.getThumbUrl());
                transPhoto = bundle.getBoolean("is_trans_photo", false);
            }
            //缩放时透明度的改变
            playerView.setAlphaChangeListener(new SmoothImageView.OnAlphaChangeListener() {
                @Override
                public void onAlphaChange(int alpha) {
                    Log.d("onAlphaChange", "alpha:" + alpha);
                    // The 0–255 alpha becomes a fraction applied to black. For example, 128 gives
                    // about 0.5, a half-transparent background.
                    rootLayout.setBackgroundColor(PreviewFragment.getColorWithAlpha(alpha / 255f, Color.BLACK));
                }
            });

            //缩放消失后的事件
            playerView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
                @Override
                public void onTransformOut() {
                    // Leaving the preview happens only when the host is GPreviewActivity; inside
                    // the media dialog this callback does nothing.
                    if (getActivity() instanceof GPreviewActivity) {
                        ((GPreviewActivity) getActivity()).exitPreview();
                    }
                }
            });

            // setUserVisibleHint can run before the view exists, and videoBean is still null then,
            // so that playVideo call returns early. This call starts playback for a page that is
            // already visible when its view is created.
            if (getUserVisibleHint()) {
                playVideo();
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Resetting urlIndex makes the next playback start from the first candidate again.
        // Removing the handler's messages drops any pending restart, so nothing plays after pause.
        PlayerManager.getInstance().pause();
        urlIndex = 0;
        stopVideo();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            playVideo();
        } else {
            stopVideo();
        }
    }


    private void playVideo() {
        // Without video metadata, which is also the state before onViewCreated, there is nothing
        // to play.
        if (videoBean == null) return;
        String url = resolveVideoUrl();
        // The URL is empty only when every candidate, including the last one, is empty.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("未找到合适的视频播放地址");
            return;
        }
        playerView.setUp(url, 0, new Object[]{""});
        String coverUrl = ImageUrls.getImageUrl(imageBean.id);
        playerView.setVideoInfo(videoBean.playCount, imageBean.danmuCount, videoBean.videoDur, coverUrl, true, videoBean.thumbId);
        playerView.startPlay(false);

    }


    private void stopVideo() {
        // Completes every player known to JZVideoPlayerManager, not only the one on this page.
        JZVideoPlayerManager.completeAll();
    }


    @Override
    public void transformIn() {
        if (playerView != null) {
            playerView.transformIn(new SmoothImageView.OnTransformListener() {
                @Override
                public void onTransformCompleted(SmoothImageView.Status status) {
                    if (rootLayout != null) {
                        rootLayout.setBackgroundColor(Color.BLACK);
                    }
                }
            });
        }
    }

    @Override
    public void transformOut(SmoothImageView.OnTransformListener statusListener) {
        // With no player view the host activity is finished instead of animating, and
        // statusListener is never called.
        if (playerView == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            playerView.transformOut(statusListener);
        }

    }


    @Override
    public void changeBackgroundColor(int color) {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(color);
        }
    }

    /**
     * The video page has no state to reset.
     */
    @Override
    public void reset() {
    }


    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Both message codes restart playback: all players are completed, then a URL is
            // resolved again from the current urlIndex and played.
            switch (msg.what) {
                case 0x64:
                case 0x65:
                    stopVideo();
                    playVideo();
                    break;
            }
        }
    }

    // Tries the available video URLs in order until a non-empty one is found
    private String resolveVideoUrl() {
        String url = "";
        switch (urlIndex) {
            case 0:
                url = videoBean.urlExt;
                break;
            case 1:
                url = videoBean.urlsrc;
                break;
            case 2:
                url = videoBean.originUrl;
                break;
            case 3:
                // The last candidate is returned even when empty, which ends the recursion;
                // playVideo then shows its toast.
                return videoBean.urlWithWM;
            default:
                break;
        }

        // For example, with urlExt empty and urlsrc set, index 0 yields an empty string, urlIndex
        // becomes 1 and the recursive call returns urlsrc. urlIndex stays at 1 for later calls
        // until onPause resets it.
        if (TextUtils.isEmpty(url)) {
            urlIndex++;
            url = resolveVideoUrl();
        }

        return url;
    }

}
