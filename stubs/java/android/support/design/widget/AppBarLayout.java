/*
 * Stand-in for the support design library's AppBarLayout (com.android.support:design is not
 * served). The app uses none; SmartRefreshLayout listens to the offsets of one inside a
 * CoordinatorLayout, so the class and its listener must be there. A vertical bar that never
 * scrolls away: its offset stays 0.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onOffsetChanged(this, 0);
        }
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.remove(listener);
    }

    public int getTotalScrollRange() {
        return 0;
    }
}
