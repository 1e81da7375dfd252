/*
 * Subclasses supply the count, the title views and the indicator. notifyDataSetChanged runs the
 * one observer the navigator registered, which rebuilds all of the navigator's views.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;

/**
 * Makes the titles and the indicator of a CommonNavigator.
 */
public abstract class NavigatorAdapter {

    /**
     * Holds only one observer; a later setObserver replaces it. Until one is set,
     * notifyDataSetChanged does nothing.
     */
    private Runnable observer;

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);

    public float getTitleWeight(int index) {
        return 1f;
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }
}
