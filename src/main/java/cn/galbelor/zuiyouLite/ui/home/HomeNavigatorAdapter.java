/*
 * Supplies the home title strip with one colored, clickable title per tag and a rounded line
 * indicator. FragmentHome sets the tags once and attaches or detaches its ViewPager with the
 * lifecycle; while attached, the pager decides which title starts selected and receives title
 * clicks.
 */
package cn.galbelor.zuiyouLite.ui.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.galbelor.base.util.RecyclerHelper;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.widget.indicator.ColorTitleView;
import cn.galbelor.zuiyouLite.widget.indicator.LineIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.NavigatorAdapter;
import cn.galbelor.zuiyouLite.widget.indicator.PagerIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.PagerTitleView;

import java.util.LinkedList;
import java.util.List;

public class HomeNavigatorAdapter extends NavigatorAdapter {

    private List<NavigatorTag> tags;
    private ViewPager viewPager;

    HomeNavigatorAdapter() {
        tags = new LinkedList<>();
    }

    /**
     * Copies the elements into the adapter's own list, so later edits to the caller's list are not
     * seen until setTags is called again.
     */
    void setTags(List<NavigatorTag> tags) {
        if (null == this.tags) {
            this.tags = new LinkedList<>();
        }
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    void clearViewPager() {
        this.viewPager = null;
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public PagerTitleView getTitleView(Context context, final int position) {
        NavigatorTag tag = tags.get(position);
        ColorTitleView titleView = new ColorTitleView(context);
        titleView.setText(tag.name);
        titleView.setNormalColor(context.getResources().getColor(R.color.CT_2));
        titleView.setSelectedColor(context.getResources().getColor(R.color.CM));
        // With no pager attached every title starts deselected, including the one for the page
        // shown.
        if (viewPager != null && viewPager.getCurrentItem() == position) {
            titleView.onSelected(position, getCount());
        } else {
            titleView.onDeselected(position, getCount());
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks after onPause, when the pager is detached, do nothing.
                if (null != viewPager) {
                    try {
                        // Passing false jumps straight to the page without a smooth scroll.
                        viewPager.setCurrentItem(position, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return titleView;
    }

    @Override
    public PagerIndicator getIndicator(Context context) {
        LineIndicator indicator = new LineIndicator(context);
        indicator.setMode(2);
        indicator.setColors(context.getResources().getColor(R.color.CM));
        // The line is 2.6 dp tall and 7.6 dp wide, and the corner radius reuses the height.
        float lineHeight = RecyclerHelper.dpToPx(context.getResources(), 2.6f);
        indicator.setLineWidth(1f * RecyclerHelper.dpToPx(context.getResources(), 7.6f));
        indicator.setLineHeight(lineHeight);
        indicator.setRoundRadius(lineHeight);
        return indicator;
    }

    @Override
    public float getTitleWeight(int position) {
        // Every title gets the same weight.
        return 1.0f;
    }
}
