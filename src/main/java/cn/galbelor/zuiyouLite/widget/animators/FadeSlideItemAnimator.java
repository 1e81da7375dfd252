/*
 * Animates RecyclerView rows on top of BaseItemAnimator, which supplies the interpolator, the
 * per-holder delays and the listeners attached here. Added rows fade in, removed rows fade out
 * while sliding down, and change animations are skipped.
 */
package cn.galbelor.zuiyouLite.widget.animators;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import ext.recycler.animators.base.BaseItemAnimator;

public class FadeSlideItemAnimator extends BaseItemAnimator {

    /**
     * Additions run for 200 ms and removals for 100 ms. These values are read back through
     * getAddDuration and getRemoveDuration below.
     */
    public FadeSlideItemAnimator() {
        setAddDuration(200);
        setRemoveDuration(100);
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Starts the new row fully transparent, so the add step below fades it from 0 to 1.
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).alpha(1)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new AddAnimationListener(holder))
                .setStartDelay(getAddDelay(holder)).start();
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        // Moves the row down by a quarter of its own height as it fades out. For example, a 200 px
        // row ends 50 px lower at alpha 0.
        ViewCompat.animate(holder.itemView).translationY(holder.itemView.getHeight() * 0.25f)
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new RemoveAnimationListener(holder))
                .setStartDelay(getRemoveDelay(holder)).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Reports both holders finished at once instead of animating them. Returning false tells
        // RecyclerView there is nothing pending to run for this change.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }
}
