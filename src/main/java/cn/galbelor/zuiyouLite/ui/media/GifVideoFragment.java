/*
 * Plays a server image that has an MP4 form as a muted, auto-playing video inside a preview page,
 * with drag support and enter and exit transition animations. Both factories put an IThumbViewInfo
 * under "key_item". onViewCreated reads it, hands the player the thumbnail bounds, drag flag and
 * thumbnail URL, sets the cover, and starts playback if the page is already visible.
 * setUserVisibleHint starts playback when the page becomes visible and stops all players when a
 * timed visit ends. visibleStartTime times each visit, and onPause or a hidden hint reports it in
 * whole seconds.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoSimplePlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiUrlUtils;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.player.PlayerManager;
import cn.galbelor.zuiyouLite.reporter.ImageViewReporter;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewActivity;
import cn.galbelor.zuiyouLite.ui.preview.fragment.PreviewFragment;
import cn.galbelor.zuiyouLite.ui.preview.enitity.IThumbViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.wight.DragSimplePlayerView;
import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrlHelper;

public class GifVideoFragment extends PreviewFragment {

    private Unbinder unbinder;
    private ServerImageBean serverImage;
    /**
     * Set only for images whose bean reports an MP4 form; while it is null or empty, playGifVideo
     * does nothing.
     */
    private String gifMp4Url;
    private ImageViewInfo viewInfo;
    private boolean transPhoto;
    private boolean singleFling;
    /**
     * Start of the current visible period in milliseconds; 0 means no visit is being timed.
     */
    private long visibleStartTime;

    @BindView(R.id.playerView)
    DragSimplePlayerView playerView;
    @BindView(R.id.rootView)
    FrameLayout rootView;

    /**
     * Wraps the bean in an ImageViewInfo with an empty Rect, so there are no thumbnail bounds; the
     * boolean flags are absent and read as false.
     */
    public static GifVideoFragment newInstance(ServerImageBean serverImageBean) {
        final GifVideoFragment fragment = new GifVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", new ImageViewInfo(serverImageBean, new Rect()));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used when opening from a thumbnail: item carries the bounds and thumbnail URL, and
     * onViewCreated reads the flags back.
     */
    public static GifVideoFragment newInstanceWithInfo(IThumbViewInfo item, boolean transPhoto, boolean singleFling, boolean isDrag) {
        final GifVideoFragment fragment = new GifVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", item);
        bundle.putBoolean("is_trans_photo", transPhoto);
        bundle.putBoolean("isSingleFling", singleFling);
        bundle.putBoolean("isDrag", isDrag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_browser_gif_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the player is left unconfigured and serverImage stays null.
        if (arguments != null) {
            if (arguments != null) {
                singleFling = arguments.getBoolean("isSingleFling");
                viewInfo = arguments.getParcelable("key_item");
                serverImage = viewInfo.getServerImageBean();
                // Thumbnail bounds are handed to the player for its transform animations.
                playerView.setThumbRect(viewInfo.getBounds());
                playerView.setDrag(arguments.getBoolean("isDrag"));
                playerView.setTag(viewInfo.getThumbUrl());
                transPhoto = arguments.getBoolean("is_trans_photo", false);
            }

            if (viewInfo instanceof ImageViewInfo) {
                serverImage = viewInfo.getServerImageBean();
            }

            // Images without an MP4 form leave gifMp4Url null, so only the cover is shown.
            boolean isMp4Image = serverImage.imageIsGifMp4();
            if (isMp4Image) {
                gifMp4Url = ApiUrlUtils.buildUrl("/img/mp4/id/", serverImage.id, "");
            }
            // setUserVisibleHint may run before the view exists, while gifMp4Url is still null and
            // playback is skipped; this call starts playback for a page that is visible when it is
            // created.
            if (getUserVisibleHint()) {
                playGifVideo();
            }

            playerView.setVisibility(View.VISIBLE);
            // The cover image URL is derived from the image id.
            playerView.setCover(ImageUrlHelper.coverSource(serverImage.id).getUrl(), null, -1f);

            playerView.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap leaves the preview only when the host is a GPreviewActivity.
                    if (getActivity() instanceof GPreviewActivity) ((GPreviewActivity) getActivity()).exitPreview();
                }
            });

            playerView.setAlphaChangeListener(new SmoothImageView.OnAlphaChangeListener() {
                @Override
                public void onAlphaChange(int alpha) {
                    Log.d("onAlphaChange", "alpha:" + alpha);
                    if (rootView != null) {
                        // The alpha in 0..255 is scaled to a 0..1 fraction of black; for example,
                        // 128 gives about 0.50.
                        rootView.setBackgroundColor(PreviewFragment.getColorWithAlpha((float) alpha / 255, Color.BLACK));
                    }
                }
            });
            playerView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
                @Override
                public void onTransformOut() {
                    if (getActivity() instanceof GPreviewActivity) ((GPreviewActivity) getActivity()).exitPreview();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player on every pause, whether or not this page is visible.
        PlayerManager.getInstance().pause();
        if (visibleStartTime > 0 && serverImage != null) {
            long dur = (System.currentTimeMillis() - visibleStartTime) / 1000;
            ImageViewReporter.getInstance().recordView(serverImage.id, "jpg", dur);
            visibleStartTime = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page starts timing on resume, and a running timer is kept.
        if (getUserVisibleHint() && visibleStartTime == 0) {
            visibleStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void playGifVideo() {
        if (!TextUtils.isEmpty(gifMp4Url)) {
            // Sound is muted through the player class's static switch before the URL is set up.
            JZVideoSimplePlayer.mute(true);
            playerView.setUp(gifMp4Url, 0, new Object[0]);
            playerView.autoPlay(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible always tries to start playback and restarts the timer.
            playGifVideo();
            visibleStartTime = System.currentTimeMillis();
        } else {
            if (visibleStartTime > 0 && serverImage != null) {
                // Players are stopped only when a timed visit was running; a hide with no running
                // timer leaves them as they are.
                JZVideoPlayerManager.completeAll();
                long dur = (System.currentTimeMillis() - visibleStartTime) / 1000;
                // Integer division: 4,999 ms elapsed reports 4 seconds.
                ImageViewReporter.getInstance().recordView(serverImage.id, "gif", dur);
                visibleStartTime = 0;
            }
        }
    }

    @Override
    public void transformIn() {
        // If the view is gone, the host activity is closed instead of animating.
        if (playerView == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        playerView.transformIn(new SmoothImageView.OnTransformListener() {
            @Override
            public void onTransformCompleted(SmoothImageView.Status status) {
                // Once the enter animation completes, the background becomes fully opaque black.
                if (rootView != null) rootView.setBackgroundColor(Color.BLACK);
            }
        });
    }

    @Override
    public void transformOut(SmoothImageView.OnTransformListener listener) {
        if (playerView == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        playerView.transformOut(listener);
    }

    @Override
    public void changeBackgroundColor(int color) {
        // Ignored while the view is destroyed.
        if (rootView != null) rootView.setBackgroundColor(color);
    }

    @Override
    public void reset() {

    }
}
