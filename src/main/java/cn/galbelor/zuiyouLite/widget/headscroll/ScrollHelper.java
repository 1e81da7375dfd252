/*
 * Names the view that scrolls under a HeaderScrollView once its header is collapsed.
 */
package cn.galbelor.zuiyouLite.widget.headscroll;

import android.view.View;

public class ScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    /**
     * True when the container's view cannot scroll further up (or there is none).
     */
    static boolean isTop(ScrollableContainer container) {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
