/*
 * Sets up a com.facebook.drawee holder, hierarchy and controller on a plain ImageView through a
 * fluent builder. A caller gets an instance from from(), chains setters that only store values in
 * fields, and then calls into(), which reads all those fields at once. into() keeps the holder in
 * the view's tag, so a later builder for the same view finds it and reuses it. Only the first
 * builder for a view registers itself as that view's attach-state listener. That listener calls
 * onAttach() on the shared holder when the view is attached and onDetach() when it is detached.
 */
package cn.melsania.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ImageLoadBuilder implements View.OnAttachStateChangeListener {

    private Context context;
    private Uri imageUri;
    private Uri lowResUri;
    private Drawable placeholderDrawable;
    private ScalingUtils.ScaleType placeholderScaleType;
    private Drawable failureDrawable;
    private ScalingUtils.ScaleType failureScaleType;
    private Drawable progressBarImage;
    private ScalingUtils.ScaleType progressBarScaleType;
    private ScalingUtils.ScaleType actualScaleType;
    private PointF focusPoint;
    private ResizeOptions resizeOptions;
    private ImageDecodeOptions imageDecodeOptions;
    private float aspectRatio;
    private Drawable overlayDrawable;
    private RoundingParams roundingParams;
    private int fadeDurationMs;
    private boolean autoPlayAnimations;
    private boolean progressiveRenderingEnabled;
    /**
     * Filled either from the view's tag or by a new holder in into(); the attach callbacks below
     * read this field.
     */
    private DraweeHolder<DraweeHierarchy> draweeHolder;

    ImageLoadBuilder(Context context){
        // Keeps the application context instead of the one passed in, so the builder does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        this.placeholderDrawable = null;
        this.placeholderScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        this.failureDrawable = null;
        this.failureScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        this.progressBarImage = null;
        this.progressBarScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        this.actualScaleType = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;
        this.focusPoint = null;
        this.resizeOptions = null;
        this.imageDecodeOptions = ImageDecodeOptions.defaults();
        this.aspectRatio = 0;
        this.overlayDrawable = null;
        this.roundingParams = null;
        this.fadeDurationMs = 300;
        this.autoPlayAnimations = false;
        this.progressiveRenderingEnabled = true;
        this.draweeHolder = null;
    }

    public static ImageLoadBuilder from(Context context) {
        return new ImageLoadBuilder(context);
    }

    public ImageLoadBuilder setImageUri(Uri uri) {
        this.imageUri = uri;
        return this;
    }

    public ImageLoadBuilder setPlaceholder(Drawable drawable) {
        this.placeholderDrawable = drawable;
        return this;
    }

    public ImageLoadBuilder setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    /**
     * Wraps the width and height in a ResizeOptions that into() hands to the request builder; with
     * no call the field stays null.
     */
    public ImageLoadBuilder setResize(int w, int h) {
        this.resizeOptions = new ResizeOptions(w, h);
        return this;
    }

    /**
     * The rounding params are created on the first call only, so later calls pass their radius to
     * the same object.
     */
    public ImageLoadBuilder setCornerRadius(int cornerRadius) {
        if (roundingParams == null) roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(cornerRadius);
        return this;
    }

    public ImageLoadBuilder setProgressiveRendering(boolean enable) {
        this.progressiveRenderingEnabled = enable;
        return this;
    }

    public void into(ImageView img) {
        // Does nothing at all when either the view or the Uri is missing, so no listener or tag is
        // set in that case.
        if(img == null || imageUri == null) return;
        // 复用保存在 View tag 中的 holder
        if (draweeHolder == null) {
            Object tag = img.getTag();
            if (tag instanceof DraweeHolder)
                draweeHolder = (DraweeHolder<DraweeHierarchy>) tag;
        }
        // First setup for this view: a new holder is built and this builder becomes the attach
        // listener. The holder is then stored in the tag so later builders reuse it instead of
        // adding another holder and listener.
        if(draweeHolder == null) {
            draweeHolder = DraweeHolder.create(null, img.getContext());
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(img.getResources())
                    .setFadeDuration(fadeDurationMs)
                    .setPlaceholderImage(placeholderDrawable, placeholderScaleType)
                    .setFailureImage(failureDrawable, failureScaleType)
                    .setProgressBarImage(progressBarImage, progressBarScaleType)
                    .setActualImageScaleType(actualScaleType)
                    .setActualImageFocusPoint(focusPoint)
                    .setOverlay(overlayDrawable)
                    .setDesiredAspectRatio(aspectRatio)
                    .setRoundingParams(roundingParams)
                    .build();
            draweeHolder.setHierarchy(hierarchy);

            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setResizeOptions(resizeOptions)
                    .setProgressiveRenderingEnabled(progressiveRenderingEnabled)
                    .setRequestPriority(Priority.HIGH)
                    .setImageDecodeOptions(imageDecodeOptions)
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(draweeHolder.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(autoPlayAnimations)
                    .setTapToRetryEnabled(false)
                    .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                    .build();

            draweeHolder.setController(controller);
            // The attach callback only fires on later attachments, so for a view that is already
            // attached onAttach() is called here directly.
            if (isViewAttached(img)) draweeHolder.onAttach();
            // Added only after draweeHolder is set, so the callbacks below never see a null holder
            // from this builder.
            img.addOnAttachStateChangeListener(this);
            img.setTag(draweeHolder);
        } else {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(img.getResources())
                    .setFadeDuration(fadeDurationMs)
                    .setPlaceholderImage(placeholderDrawable, placeholderScaleType)
                    .setFailureImage(failureDrawable, failureScaleType)
                    .setProgressBarImage(progressBarImage, progressBarScaleType)
                    .setActualImageScaleType(actualScaleType)
                    .setActualImageFocusPoint(focusPoint)
                    .setOverlay(overlayDrawable)
                    .setDesiredAspectRatio(aspectRatio)
                    .setRoundingParams(roundingParams)
                    .build();
            draweeHolder.setHierarchy(hierarchy);

            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setResizeOptions(resizeOptions)
                    .setProgressiveRenderingEnabled(progressiveRenderingEnabled)
                    .setRequestPriority(Priority.HIGH)
                    .setImageDecodeOptions(imageDecodeOptions)
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(draweeHolder.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(autoPlayAnimations)
                    .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                    .setTapToRetryEnabled(false)
                    .build();
            draweeHolder.setController(controller);
        }
        // Both branches end here, so the view always shows the holder's current top-level drawable.
        img.setImageDrawable(draweeHolder.getTopLevelDrawable());
    }

    /**
     * isAttachedToWindow exists only from API 19; on older versions a non-null window token counts
     * as attached.
     */
    private static boolean isViewAttached(View view) {
        return Build.VERSION.SDK_INT >= 19 ? view.isAttachedToWindow() : view.getWindowToken() != null;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        draweeHolder.onAttach();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        draweeHolder.onDetach();
    }
}
