/*
 * Shows a post's first image when it is a GIF or GIF-as-MP4, sized by its aspect ratio, and opens
 * a full-screen preview on click. bindMedia sets a static URL plus click and long-click handlers.
 * autoPlay later swaps in a Fresco controller that loads the source image and plays its animation,
 * with the post image URL as low-res preview. stopPlay stops that animation.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.melsania.util.DisplayUtil;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiUrlUtils;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

class PostViewHolderGif extends PostViewHolder {

    @BindView(R.id.post_holder_gif_image)
    SimpleDraweeView gifView;
    @BindView(R.id.post_holder_gif_icon)
    View gifIcon;
    @BindView(R.id.post_holder_gif_container)
    AspectRatioFrameLayout gifContainer;

    PostViewHolderGif(View itemView, Activity activity, HolderCreator.PostFromType type) {
        super(itemView, activity, type);
    }

    @Override
    public void bindMedia(final PostDataBean bean) {

        // No image hides the container and skips every listener set below.
        if (bean.images == null || bean.images.isEmpty()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }

        final ServerImageBean postImage = bean.images.get(0);
        // Any other image kind also hides the container and sets no listeners.
        if (!postImage.imageIsGifMp4() && !postImage.imageIsGif()) {
            gifContainer.setVisibility(View.GONE);
        } else {
            gifContainer.setVisibility(View.VISIBLE);
            float scale = 1;
            // Scale is width over height. Wider than tall fixes width at 202dp in mode 1,
            // otherwise height is fixed at 202dp in mode 2: 400×200 gives 2.0 and a fixed width,
            // 300×600 gives 0.5 and a fixed height. Missing sizes keep ratio 1 in mode 1 and leave
            // the existing layout params in place.
            if (postImage.height > 0 && postImage.width > 0) {
                scale = postImage.width * 1.0f / postImage.height;
                if (scale > 1) {
                    gifContainer.setResizeMode(1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(202), LinearLayout.LayoutParams.WRAP_CONTENT);
                    gifContainer.setLayoutParams(params);

                } else {
                    gifContainer.setResizeMode(2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(202));
                    gifContainer.setLayoutParams(params);

                }
            } else {
                gifContainer.setResizeMode(1);
            }
            gifContainer.setAspectRatio(scale);
            gifView.setImageURI(ImageUrls.forGif(postImage.id, false).getUrl());
            gifContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rect rect = new Rect();
                    // The on-screen rectangle with its top raised by the status bar height becomes
                    // the starting bounds for the single preview image.
                    gifContainer.getGlobalVisibleRect(rect);
                    Rect bounds = new Rect(rect);
                    int statusHeight = DisplayUtil.getStatusBarHeight(itemView.getContext());
                    bounds.top -= statusHeight;
                    ImageViewInfo imageViewInfo = new ImageViewInfo(postImage, bounds);
                    List<ImageViewInfo> imageViewInfos = new ArrayList<>();
                    imageViewInfos.add(imageViewInfo);
                    // Casts the context to AppCompatActivity, so the row must be hosted in one.
                    GPreviewBuilder.from((AppCompatActivity) itemView.getContext())
                            .setData(imageViewInfos)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }
            });
            gifContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMoreMenu(bean);
                    // Returning true consumes the press so the click preview does not also open.
                    return true;
                }
            });

        }
    }

    @Override
    public void autoPlay(PostDataBean bean) {
        // Nothing happens unless isAutoPlayVideo allows it. The first image is requested from its
        // full source path, while the post-image URL is shown first as the low-res request.
        if (bean == null || bean.images == null || bean.images.size() == 0) return;
        final ServerImageBean image = bean.images.get(0);
        if (image != null && isAutoPlayVideo()) {
            String url = ApiUrlUtils.buildUrl("/img/view/id/", image.id, "/sz/src");
            String preUrl = ImageUrls.postImage(image.id, false).getUrl();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setImageDecodeOptions(ImageDecodeOptions.defaults())
                    .setAutoRotateEnabled(false)
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setLowResImageRequest(ImageRequest.fromUri(preUrl))
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .setOldController(gifView.getController())
                    .build();
            // A new hierarchy each call shows the loading drawable centred until frames arrive,
            // then fits the image inside the view.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(gifView.getResources())
                    .setPlaceholderImage(R.drawable.draw_loading, ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            gifView.setHierarchy(hierarchy);
            gifView.setController(controller);
        }
    }

    @Override
    public void stopPlay(PostDataBean postData) {

        // 停止 AnimatedDrawable
        if (gifView != null && gifView.getController() != null) {
            // Any exception while stopping is printed and swallowed so the caller carries on.
            try {
                Animatable animatable = gifView.getController().getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
