/*
 * Maps the adapter position of each attached child whose on-screen part is at least half its
 * height to that child, in child order; a null or hidden list, and any child with no adapter
 * position or zero height, gives nothing.
 */
package cn.galbelor.zuiyouLite.ui.exposure;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items of a RecyclerView that are at least half in view.
 */
public class RecyclerExposure implements ExposureTarget {

    private final RecyclerView recyclerView;

    public RecyclerExposure(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Map<Integer, View> visibleItems() {
        Map<Integer, View> items = new LinkedHashMap<>();
        if (recyclerView == null || !recyclerView.isShown()) {
            return items;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || child.getHeight() == 0) {
                continue;
            }
            // The child is clipped to the list's own range 0..height. For example, a 200-pixel
            // child with top -120 keeps 0..80, which is 80 pixels and under 100, so it is left
            // out; integer halving makes a 201-pixel child need 100.
            int top = Math.max(child.getTop(), 0);
            int bottom = Math.min(child.getBottom(), recyclerView.getHeight());
            if (bottom - top >= child.getHeight() / 2) {
                items.put(position, child);
            }
        }
        return items;
    }
}
