/*
 * Shows one server image as an animated drawable in a Fresco SimpleDraweeView and times how long
 * it stays visible. newInstance stores the ServerImageBean under "gif_image", and onViewCreated
 * reads it back to build a full-size request from the image id. The id's thumbnail is given as the
 * low-resolution image, shown first. Tapping the image dismisses the parent MediaDialogFragment
 * when that is the parent. visibleStartTime is shared by onResume, onPause and setUserVisibleHint;
 * a nonzero value means a visit is being timed, and whichever of onPause or
 * setUserVisibleHint(false) runs first reports the visit in whole seconds and resets the value to
 * 0, so each visit is reported once.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiUrlUtils;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.reporter.ImageViewReporter;
import cn.galbelor.zuiyouLite.widget.image.ImageSource;
import cn.galbelor.zuiyouLite.widget.image.ImageUrlHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class GifFragment extends BaseMediaFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Filled from R.id.ivGif when the view is bound and cleared on unbind, so it is null outside
     * that window.
     */
    @BindView(R.id.ivGif)
    SimpleDraweeView gifDrawee;
    private ServerImageBean serverImage;
    /**
     * Wall-clock start of the current visible period in milliseconds; 0 means no period is being
     * timed.
     */
    private long visibleStartTime;

    /**
     * The bean goes into the arguments Bundle, stored as Serializable under "gif_image", so that
     * onViewCreated can read it back.
     */
    public static GifFragment newInstance(ServerImageBean serverImageBean) {
        final GifFragment gifFragment = new GifFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("gif_image", serverImageBean);
        gifFragment.setArguments(bundle);
        return gifFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_browse_gif, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and no click listener is set; serverImage then stays
        // null, which also stops view reporting.
        if (arguments != null) {
            serverImage = (ServerImageBean) arguments.getSerializable("gif_image");

            // Full-size source URL, built from the image id.
            String url = ApiUrlUtils.buildUrl("/img/view/id/", serverImage.id, "/sz/src");

            ImageSource imageUrlSource = ImageUrlHelper.thumbSource(serverImage.id, false);
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setRotationOptions(RotationOptions.autoRotate())
                    .setProgressiveRenderingEnabled(false).build();

            // Fresco shows the thumbnail request until the full request arrives, starts animations
            // once loaded and lets a tap retry a failed load; passing the old controller lets the
            // builder reuse it.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setLowResImageRequest(ImageRequest.fromUri(imageUrlSource.getUrl()))
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .setOldController(gifDrawee.getController())
                    .build();

            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(R.drawable.draw_loading, ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();
            // The loading placeholder is centered without being scaled up, while the loaded image
            // is fitted to the view.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            gifDrawee.setHierarchy(hierarchy);
            gifDrawee.setController(controller);
            gifDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // instanceof is false for a null parent, so a tap does nothing when the
                    // fragment is not inside a MediaDialogFragment.
                    if (getParentFragment() instanceof MediaDialogFragment) {
                        MediaDialogFragment fragment = (MediaDialogFragment) getParentFragment();
                        if (fragment != null) {
                            fragment.dismissSafely();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleStartTime > 0 && serverImage != null) {
            // Integer division truncates to whole seconds: 2,900 ms elapsed reports 2.
            long dur = (System.currentTimeMillis() - visibleStartTime) / 1000;
            ImageViewReporter.getInstance().recordView(serverImage.id, "jpg", dur);
            visibleStartTime = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a resume, timing restarts only for the visible page, and a start time that is
        // already running is kept.
        if (getUserVisibleHint() && visibleStartTime == 0) {
            visibleStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view reference when the view is torn down.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible always restarts the timer, even if one was already running.
            visibleStartTime = System.currentTimeMillis();
        } else {
            if (visibleStartTime > 0 && serverImage != null) {
                long dur = (System.currentTimeMillis() - visibleStartTime) / 1000;
                ImageViewReporter.getInstance().recordView(serverImage.id, "jpg", dur);
                visibleStartTime = 0;
            }
        }
    }
}
