/*
 * Sets up a com.facebook.drawee holder, hierarchy and controller on a plain ImageView through a
 * fluent builder. A caller gets an instance from from(), chains setters that only store values in
 * fields, and then calls into(), which reads all those fields at once. into() keeps the holder in
 * the view's tag, so a later builder for the same view finds it and reuses it. Only the first
 * builder for a view registers itself as that view's attach-state listener. That listener calls
 * b() on the shared holder when the view is attached and c() when it is detached.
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

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.d;
import com.facebook.imagepipeline.common.e;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ImageLoadBuilder implements View.OnAttachStateChangeListener {

    private Context context;
    private Uri imageUri;
    private Uri lowResUri;
    private Drawable placeholderDrawable;
    private com.facebook.drawee.drawable.n.b placeholderScaleType;
    private Drawable failureDrawable;
    private com.facebook.drawee.drawable.n.b failureScaleType;
    private Drawable progressBarImage;
    private com.facebook.drawee.drawable.n.b progressBarScaleType;
    private com.facebook.drawee.drawable.n.b actualScaleType;
    private PointF focusPoint;
    private d resizeOptions;
    private e imageDecodeOptions;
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
    private com.facebook.drawee.view.b<com.facebook.drawee.d.b> draweeHolder;

    ImageLoadBuilder(Context context){
        // Keeps the application context instead of the one passed in, so the builder does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        this.placeholderDrawable = null;
        this.placeholderScaleType = com.facebook.drawee.generic.b.a;
        this.failureDrawable = null;
        this.failureScaleType = com.facebook.drawee.generic.b.a;
        this.progressBarImage = null;
        this.progressBarScaleType = com.facebook.drawee.generic.b.a;
        this.actualScaleType = com.facebook.drawee.generic.b.b_3;
        this.focusPoint = null;
        this.resizeOptions = null;
        this.imageDecodeOptions = e.a();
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
     * Wraps the width and height in a d that into() hands to the request builder; with no call the
     * field stays null.
     */
    public ImageLoadBuilder setResize(int w, int h) {
        this.resizeOptions = new d(w, h);
        return this;
    }

    /**
     * The rounding params are created on the first call only, so later calls pass their radius to
     * the same object.
     */
    public ImageLoadBuilder setCornerRadius(int cornerRadius) {
        if (roundingParams == null) roundingParams = new RoundingParams();
        roundingParams.a((float) cornerRadius);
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
            if (tag instanceof com.facebook.drawee.view.b)
                draweeHolder = (com.facebook.drawee.view.b<com.facebook.drawee.d.b>) tag;
        }
        // First setup for this view: a new holder is built and this builder becomes the attach
        // listener. The holder is then stored in the tag so later builders reuse it instead of
        // adding another holder and listener.
        if(draweeHolder == null) {
            draweeHolder = com.facebook.drawee.view.b.a(null, img.getContext());
            com.facebook.drawee.generic.a_2 hierarchy = new com.facebook.drawee.generic.b(img.getResources())
                    .a(fadeDurationMs)
                    .a(placeholderDrawable, placeholderScaleType)
                    .b(failureDrawable, failureScaleType)
                    .c(progressBarImage, progressBarScaleType)
                    .e(actualScaleType)
                    .a(focusPoint)
                    .e(overlayDrawable)
                    .a(aspectRatio)
                    .a(roundingParams)
                    .s();
            draweeHolder.a(hierarchy);

            final ImageRequest request = ImageRequestBuilder.a(imageUri)
                    .a(resizeOptions)
                    .b(progressiveRenderingEnabled)
                    .a(Priority.HIGH)
                    .a(imageDecodeOptions)
                    .o();
            com.facebook.drawee.controller.a_2 controller = ((com.facebook.drawee.a.a.d) ((com.facebook.drawee.a.a.d) ((com.facebook.drawee.a.a.d) com.facebook.drawee.a.a.b.a().a(draweeHolder.d()))
                    .b(request)
                    .b(autoPlayAnimations)
                    .a(false))
                    .c(ImageRequest.a(lowResUri)))
                    .i();

            draweeHolder.a(controller);
            // The attach callback only fires on later attachments, so for a view that is already
            // attached b() is called here directly.
            if (isViewAttached((View) img)) draweeHolder.b();
            // Added only after draweeHolder is set, so the callbacks below never see a null holder
            // from this builder.
            img.addOnAttachStateChangeListener(this);
            img.setTag(draweeHolder);
        } else {
            com.facebook.drawee.generic.a_2 hierarchy = new com.facebook.drawee.generic.b(img.getResources())
                    .a(fadeDurationMs)
                    .a(placeholderDrawable, placeholderScaleType)
                    .b(failureDrawable, failureScaleType)
                    .c(progressBarImage, progressBarScaleType)
                    .e(actualScaleType)
                    .a(focusPoint)
                    .e(overlayDrawable)
                    .a(aspectRatio)
                    .a(roundingParams)
                    .s();
            draweeHolder.a(hierarchy);

            final ImageRequest request = ImageRequestBuilder.a(imageUri)
                    .a(resizeOptions)
                    .b(progressiveRenderingEnabled)
                    .a(Priority.HIGH)
                    .a(imageDecodeOptions)
                    .o();
            com.facebook.drawee.controller.a_2 controller = ((com.facebook.drawee.a.a.d) ((com.facebook.drawee.a.a.d) ((com.facebook.drawee.a.a.d) com.facebook.drawee.a.a.b.a().a(draweeHolder.d()))
                    .b(request)
                    .b(autoPlayAnimations))
                    .c(ImageRequest.a(lowResUri))
                    .a(false))
                    .i();
            draweeHolder.a(controller);
        }
        // Both branches end here, so the view always shows the holder's current f() drawable.
        img.setImageDrawable(draweeHolder.f());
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
        draweeHolder.b();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        draweeHolder.c();
    }
}
