/*
 * Delegates all zoom and drag work to a Transformer, which the preview's player views also use.
 * transformIn and transformOut run a ValueAnimator whose progress moves the view between the
 * thumbnail's screen bounds and its own, reporting a background alpha along the way and calling
 * back on completion. Touches reach the Transformer before the drawee itself. A downward drag
 * shrinks the view and fades the alpha, and a release either calls the transform-out listener or
 * snaps the view back.
 */
package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture of the preview that zooms in from its thumbnail's place on the screen, zooms back out
 * to it, and (with drag on) can be dragged down to leave, fading the background as it goes.
 */
public class SmoothImageView extends SimpleDraweeView {

    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT, STATE_MOVE
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    public interface OnTransformListener {
        void onTransformCompleted(Status status);
    }

    /**
     * Shared by every instance: setDuration changes the length of all later zoom animations, in
     * milliseconds.
     */
    private static int duration = 300;

    public static void setDuration(int duration) {
        SmoothImageView.duration = duration;
    }

    private final Transformer transformer = new Transformer(this);

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbRect(Rect thumbRect) {
        transformer.setThumbRect(thumbRect);
    }

    public void setDrag(boolean drag) {
        transformer.setDrag(drag);
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        transformer.setAlphaChangeListener(listener);
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        transformer.setTransformOutListener(listener);
    }

    public void transformIn(OnTransformListener listener) {
        transformer.transformIn(listener);
    }

    public void transformOut(OnTransformListener listener) {
        transformer.transformOut(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the Transformer consumes an event the drawee never sees it, so a drag does not also
        // count as a click.
        return transformer.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    /**
     * The zoom and drag of one view of the preview (pictures, long pictures and players alike):
     * the view is scaled and moved between its thumbnail's bounds and its own.
     */
    public static class Transformer {
        private final View view;
        private Rect thumbRect;
        private boolean drag;
        private OnAlphaChangeListener alphaChangeListener;
        private OnTransformOutListener transformOutListener;
        /**
         * Raw screen Y of the last ACTION_DOWN, or -1 when no gesture is in progress, so a move
         * without a down does not drag.
         */
        private float downY = -1;

        public Transformer(View view) {
            this.view = view;
        }

        public void setThumbRect(Rect thumbRect) {
            this.thumbRect = thumbRect;
        }

        public void setDrag(boolean drag) {
            this.drag = drag;
        }

        public void setAlphaChangeListener(OnAlphaChangeListener listener) {
            alphaChangeListener = listener;
        }

        public void setTransformOutListener(OnTransformOutListener listener) {
            transformOutListener = listener;
        }

        public void transformIn(OnTransformListener listener) {
            animate(0f, 1f, Status.STATE_IN, listener);
        }

        public void transformOut(OnTransformListener listener) {
            animate(1f, 0f, Status.STATE_OUT, listener);
        }

        /** Drags the view down; past a quarter of its height a release leaves the preview. */
        public boolean onTouchEvent(MotionEvent event) {
            // Nothing happens when drag is off or before layout, since the height is used as a
            // divisor below.
            if (!drag || view.getHeight() == 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    // The down is recorded but not consumed, so the view still receives it and a
                    // tap can become a click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dy = downY < 0 ? 0 : event.getRawY() - downY;
                    // Upward or zero movement is passed on, so only pulling down drags.
                    if (dy <= 0) {
                        return false;
                    }
                    // Drag distance over view height, capped at 1: height 2000 and dy 500 give
                    // fraction 0.25, scale 0.875 and alpha 191.
                    float fraction = Math.min(1f, dy / view.getHeight());
                    view.setTranslationY(dy);
                    view.setScaleX(1 - fraction / 2);
                    view.setScaleY(1 - fraction / 2);
                    changeAlpha((int) (255 * (1 - fraction)));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    // A release more than a quarter of the height down (over 500 for height 2000)
                    // hands the exit to the listener and leaves the dragged pose as it is; with no
                    // listener, the view snaps back instead.
                    if (view.getTranslationY() > view.getHeight() / 4f && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                        return true;
                    }
                    // A shorter drag snaps back to full size and full alpha.
                    if (view.getTranslationY() > 0) {
                        view.setTranslationY(0);
                        view.setScaleX(1);
                        view.setScaleY(1);
                        changeAlpha(255);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        private void changeAlpha(int alpha) {
            if (alphaChangeListener != null) {
                alphaChangeListener.onAlphaChange(alpha);
            }
        }

        /** progress 0 is the thumbnail's bounds, 1 the view's own. */
        private void animate(float from, float to, final Status status, final OnTransformListener listener) {
            final float startTranslationY = view.getTranslationY();
            // The current drag offset and scale are captured so a zoom out can start from a
            // dragged pose instead of jumping.
            final float startScale = view.getScaleX();
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // Going out, the drag offset shrinks with progress and the drag scale
                    // multiplies the zoom; going in, neither applies. Alpha follows progress from
                    // 0 to 255.
                    apply(progress, status == Status.STATE_OUT ? startTranslationY * progress : 0,
                            status == Status.STATE_OUT ? startScale : 1);
                    changeAlpha((int) (255 * progress));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (status == Status.STATE_IN) {
                        // Forces full size and no offset (or full alpha, without a thumbnail) at
                        // the end of a zoom in, whatever the last animated frame left.
                        apply(1, 0, 1);
                    }
                    if (listener != null) {
                        listener.onTransformCompleted(status);
                    }
                }
            });
            animator.start();
        }

        private void apply(float progress, float extraTranslationY, float extraScale) {
            int width = view.getWidth();
            int height = view.getHeight();
            // Without a usable thumbnail rect, or before layout, the view just fades with progress
            // instead of moving.
            if (thumbRect == null || thumbRect.isEmpty() || width == 0 || height == 0) {
                view.setAlpha(progress);
                return;
            }
            // The view's screen position is its parent's screen position plus its left and top,
            // leaving out any translation.
            int[] location = new int[2];
            if (view.getParent() instanceof View) {
                ((View) view.getParent()).getLocationOnScreen(location);
            }
            location[0] += view.getLeft();
            location[1] += view.getTop();
            // The smaller ratio fits the whole view inside the thumbnail. For a view of 1080x1920
            // at the screen origin and a thumbnail of 270x480 at (100, 300), thumbScale is 0.25.
            // Progress 0 gives scale 0.25 and translation (100, 300); 0.5 gives 0.625 and (50,
            // 150); 1 gives 1 and (0, 0).
            float thumbScale = Math.min((float) thumbRect.width() / width, (float) thumbRect.height() / height);
            float scale = (thumbScale + (1 - thumbScale) * progress) * extraScale;
            // A pivot at the top-left corner makes the scaled view's corner land on the
            // thumbnail's corner.
            view.setPivotX(0);
            view.setPivotY(0);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX((thumbRect.left - location[0]) * (1 - progress));
            view.setTranslationY((thumbRect.top - location[1]) * (1 - progress) + extraTranslationY);
        }
    }
}
