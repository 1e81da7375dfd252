/*
 * Shows a server image in a zoomable large-image view inside a preview page, loading the
 * original-size image URL together with the thumbnail URL. A progress ring follows the download
 * and is hidden when loading finishes. The factories store an IThumbViewInfo and flags in the
 * arguments. bindArguments reads them after the view exists and sets up the transition bounds,
 * background fading on alpha changes, and tap to exit. visibleStartTime times each visible visit,
 * and onPause or a hidden hint reports it in whole seconds.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.reporter.ImageViewReporter;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewActivity;
import cn.galbelor.zuiyouLite.ui.preview.fragment.PreviewFragment;
import cn.galbelor.zuiyouLite.ui.preview.enitity.IThumbViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothImageView;
import cn.galbelor.zuiyouLite.widget.RoundProgressBar;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageView;
import cn.galbelor.zuiyouLite.widget.bigImage.ProgressIndicator;
import cn.galbelor.zuiyouLite.widget.image.ImageUrlHelper;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageFragment extends PreviewFragment {

    private Unbinder unbinder;

    /**
     * All four are null outside the bind window, between onDestroyView and the next onCreateView.
     */
    @BindView(R.id.rootView) FrameLayout rootView;
    @BindView(R.id.zoomImageView) BigImageView zoomImageView;
    @BindView(R.id.roundPBar) RoundProgressBar progressView;
    @BindView(R.id.ivProgressBg) ImageView progressBackground;

    /**
     * Set from the arguments; supplies the server image, the bounds and the thumbnail URL.
     */
    private IThumbViewInfo thumbInfo;
    private ServerImageBean serverImage;
    /**
     * When false, the background turns black at once; when true, it is left as the layout sets it
     * until transformIn completes.
     */
    private boolean transPhoto;
    private long visibleStartTime;

    /**
     * Empty bounds and all flags false, as in the other media fragments' single-argument
     * factories.
     */
    public static ImageFragment newInstance(ServerImageBean serverImageBean) {
        final ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", new ImageViewInfo(serverImageBean, new Rect()));
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    public static ImageFragment newInstanceWithInfo(IThumbViewInfo item, boolean transPhoto, boolean singleFling, boolean isDrag) {
        final ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", item);
        bundle.putBoolean("is_trans_photo", transPhoto);
        bundle.putBoolean("isSingleFling", singleFling);
        bundle.putBoolean("isDrag", isDrag);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_browse_image, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are applied only after binding, since bindArguments writes to the bound views.
        bindArguments();
    }

    private void bindArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getBoolean("isSingleFling");
            thumbInfo = arguments.getParcelable("key_item");
            // If this bean is null, configureZoomView skips loading the image.
            serverImage = thumbInfo.getServerImageBean();
            zoomImageView.setThumbRect(thumbInfo.getBounds());
            zoomImageView.setDrag(arguments.getBoolean("isDrag"));
            zoomImageView.setTag(thumbInfo.getThumbUrl());
            transPhoto = arguments.getBoolean("is_trans_photo", false);
            // Screen size from DensityUtil, given to the view before the image is configured.
            zoomImageView.setScreenSize(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
            // Must run after serverImage and thumbInfo are set, because it reads both.
            configureZoomView();
            if (!transPhoto) {
                rootView.setBackgroundColor(Color.BLACK);
            }
            zoomImageView.setAlphaChangeListener(new SmoothImageView.OnAlphaChangeListener() {
                @Override
                public void onAlphaChange(int alpha) {
                    Log.d("onAlphaChange", "alpha:" + alpha);
                    // The 0..255 alpha becomes a fraction of black: 255 gives opaque black and 0
                    // gives transparent.
                    rootView.setBackgroundColor(PreviewFragment.getColorWithAlpha((float) alpha / 255, Color.BLACK));
                }
            });
            zoomImageView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
                @Override
                public void onTransformOut() {
                    if (getActivity() instanceof GPreviewActivity) {
                        ((GPreviewActivity) getActivity()).exitPreview();
                    }
                }
            });
            zoomImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof GPreviewActivity) {
                        ((GPreviewActivity) getActivity()).exitPreview();
                    }
                }
            });
        }
    }

    /**
     * Starts the image at SCALE_TYPE_START and uses that as the minimum scale type, enables pinch
     * zoom, wires download progress to the ring, then starts loading.
     */
    private void configureZoomView() {
        zoomImageView.setInitScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
        SubsamplingScaleImageView scaleView = zoomImageView.getImageView();
        scaleView.setZoomEnabled(true);
        scaleView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
        zoomImageView.setOptimizeDisplay(true);
        zoomImageView.setProgressIndicator(new ProgressIndicator() {
            @Override
            public void onStart() {
                if (progressView != null) {
                }
            }

            @Override
            public void onProgress(int progress) {
                if (progressView != null) {
                    // Forwards each progress value to the ring unchanged.
                    progressView.setProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                // The ring and its background are hidden together once loading ends.
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    progressBackground.setVisibility(View.GONE);
                }
            }

            @Override
            public View getView(final BigImageView parent) {
                return null;
            }
        });
        if (serverImage != null) {
            // Original-size URL derived from the image id; the thumbnail URL from thumbInfo is
            // passed alongside it.
            Uri uri = Uri.parse(ImageUrlHelper.originalSource(serverImage.id).getUrl());
            zoomImageView.showImage(uri, Uri.parse(thumbInfo.getThumbUrl()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Truncates to whole seconds: 1,200 ms reports 1.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A visible hint always restarts the timer.
            visibleStartTime = System.currentTimeMillis();
        } else {
            if (visibleStartTime > 0 && serverImage != null) {
                long dur = (System.currentTimeMillis() - visibleStartTime) / 1000;
                ImageViewReporter.getInstance().recordView(serverImage.id, "jpg", dur);
                visibleStartTime = 0;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void transformIn() {
        // Unlike transformOut, a missing view is simply ignored here.
        if (zoomImageView != null) {
            zoomImageView.transformIn(new SmoothImageView.OnTransformListener() {
                @Override
                public void onTransformCompleted(SmoothImageView.Status status) {
                    // After the enter animation, the background turns fully black.
                    if (rootView != null) rootView.setBackgroundColor(Color.BLACK);
                }
            });
        }
    }

    @Override
    public void transformOut(SmoothImageView.OnTransformListener listener) {
        // Without a view there is nothing to animate, so the activity is closed directly.
        if (zoomImageView == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        zoomImageView.transformOut(listener);
    }

    @Override
    public void changeBackgroundColor(int color) {
        if (rootView != null) rootView.setBackgroundColor(color);
    }

    @Override
    public void reset() {

    }

}
