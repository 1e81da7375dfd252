/*
 * Switches between two children that it looks up by id on each setState call. The id setters
 * return this, so a caller can chain them and end with setState.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows either its content child (state 0) or its empty child (state 1), given by their ids.
 */
public class StateLayout extends FrameLayout {

    private int contentViewId;
    private int emptyViewId;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout setContentViewId(int id) {
        contentViewId = id;
        return this;
    }

    public StateLayout setEmptyViewId(int id) {
        emptyViewId = id;
        return this;
    }

    public StateLayout setState(int state) {
        // Children are looked up fresh on every call, so setState works even for views added after
        // the ids were set.
        View content = findViewById(contentViewId);
        View empty = findViewById(emptyViewId);
        // A child that isn't found is skipped rather than failing.
        if (content != null) {
            // Any state other than 0 or 1, such as 2, hides both children.
            content.setVisibility(state == 0 ? VISIBLE : GONE);
        }
        if (empty != null) {
            empty.setVisibility(state == 1 ? VISIBLE : GONE);
        }
        return this;
    }
}
