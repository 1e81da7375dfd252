/*
 * Stand-in for the recyclerview-animators library's BaseItemAnimator (not served by a registry):
 * a SimpleItemAnimator that runs the subclass's add and remove animations on the pending holders;
 * moves and changes are not animated.
 */
package ext.recycler.animators.base;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAnimator extends SimpleItemAnimator {

    protected Interpolator interpolator = new LinearInterpolator();

    private final List<ViewHolder> pendingAdds = new ArrayList<>();
    private final List<ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<ViewHolder> runningAdds = new ArrayList<>();
    private final List<ViewHolder> runningRemoves = new ArrayList<>();

    protected void preAnimateAddImpl(ViewHolder holder) {
    }

    protected abstract void animateAddImpl(ViewHolder holder);

    protected abstract void animateRemoveImpl(ViewHolder holder);

    protected long getAddDelay(ViewHolder holder) {
        return 0;
    }

    protected long getRemoveDelay(ViewHolder holder) {
        return 0;
    }

    @Override
    public boolean animateRemove(ViewHolder holder) {
        endAnimation(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (ViewHolder holder : pendingRemoves) {
            runningRemoves.add(holder);
            animateRemoveImpl(holder);
        }
        pendingRemoves.clear();
        for (ViewHolder holder : pendingAdds) {
            runningAdds.add(holder);
            animateAddImpl(holder);
        }
        pendingAdds.clear();
    }

    @Override
    public void endAnimation(ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingRemoves.remove(holder)) {
            reset(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdds.remove(holder)) {
            reset(holder.itemView);
            dispatchAddFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !(pendingAdds.isEmpty() && pendingRemoves.isEmpty() && runningAdds.isEmpty() && runningRemoves.isEmpty());
    }

    @Override
    public void endAnimations() {
        for (ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            endAnimation(holder);
        }
        for (ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (ViewHolder holder : new ArrayList<>(runningRemoves)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        for (ViewHolder holder : new ArrayList<>(runningAdds)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        dispatchAnimationsFinished();
    }

    private static void reset(View view) {
        view.setAlpha(1);
        view.setTranslationY(0);
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    protected class AddAnimationListener implements ViewPropertyAnimatorListener {
        private final ViewHolder holder;

        public AddAnimationListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            reset(view);
            if (runningAdds.remove(holder)) {
                dispatchAddFinished(holder);
            }
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            onAnimationEnd(view);
        }
    }

    protected class RemoveAnimationListener implements ViewPropertyAnimatorListener {
        private final ViewHolder holder;

        public RemoveAnimationListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            reset(view);
            if (runningRemoves.remove(holder)) {
                dispatchRemoveFinished(holder);
            }
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            onAnimationEnd(view);
        }
    }
}
