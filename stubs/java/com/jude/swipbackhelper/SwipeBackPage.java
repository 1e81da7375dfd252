/*
 * Stand-in for SwipeBackHelper's page settings (see SwipeBackHelper): it keeps what is set.
 */
package com.jude.swipbackhelper;

/**
 * Setters only store values here; the library's page applies them to its swipe-back layout.
 */
public class SwipeBackPage {

    private float edgePercent;
    private float sensitivity;
    private boolean swipeBackEnable;
    private boolean relateEnable;

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        this.edgePercent = percent;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        this.relateEnable = enable;
        return this;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }
}
