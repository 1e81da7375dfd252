/*
 * Builds its children from the adapter: a horizontal container of title views, with the indicator
 * view stacked over it in the same frame. rebuild runs from setAdapter and again whenever the
 * adapter calls notifyDataSetChanged, through the Runnable it is handed. After each layout pass,
 * onLayout gives the title bounds to the indicator. The pager callbacks forwarded here update the
 * titles' selected state and are passed on to the indicator.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles from a NavigatorAdapter with its indicator drawn over them. In adjust mode
 * the titles share the width by their weights; else each takes its own width plus the space.
 */
public class CommonNavigator extends FrameLayout {

    /**
     * Created once and re-added on every rebuild, after removeAllViews has detached it.
     */
    private final LinearLayout titleContainer;
    private NavigatorAdapter adapter;
    private PagerIndicator indicator;
    private boolean adjustMode;
    private int space;
    /**
     * Only matters in adjust mode; outside it the space margins are always applied.
     */
    private boolean needMargin = true;
    /**
     * Kept across rebuilds so the selection survives a data change; rebuild clamps it to the new
     * count.
     */
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setIsNeedMargin(boolean needMargin) {
        this.needMargin = needMargin;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null, because setObserver is called on it straight away.
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                rebuild();
            }
        });
        rebuild();
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    private void rebuild() {
        // Detaches the old indicator as well. The container is added first, so the new indicator
        // is drawn on top of the titles.
        removeAllViews();
        titleContainer.removeAllViews();
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each title must be a View as well as a PagerTitleView; select later casts the
            // children back to PagerTitleView.
            View title = (View) adapter.getTitleView(getContext(), i);
            // In adjust mode the width is 0 with a weight, so the titles split the width in
            // proportion to getTitleWeight; the default weight of 1 gives equal shares.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, adapter.getTitleWeight(i))
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!adjustMode || needMargin) {
                // Half the space on each side puts neighbours space pixels apart: space 20 gives
                // 10 + 10. Integer division drops a pixel when space is odd.
                lp.leftMargin = space / 2;
                lp.rightMargin = space / 2;
            }
            titleContainer.addView(title, lp);
        }
        indicator = adapter.getIndicator(getContext());
        // An indicator that is not a View still gets the callbacks but is never added to the
        // layout.
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Example: selected 4 with a new count of 3 selects 2. A count of 0 gives select(0), whose
        // loop has nothing to visit.
        select(Math.min(selected, Math.max(count - 1, 0)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            // Bounds are rebuilt on every layout pass from each title's left, top, right and
            // bottom, which are measured in the title container.
            List<RectF> bounds = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View v = titleContainer.getChildAt(i);
                bounds.add(new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            }
            indicator.onPositionDataProvide(bounds);
        }
    }

    private void select(int position) {
        // This only updates the titles. The indicator learns the selected page through
        // onPageSelected.
        selected = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = (PagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        select(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
