/*
 * Makes a ColorTitleView for each string in the array, sized in sp, with R.color.CT_2 as the
 * normal colour and R.color.CM as the selected one. It also makes a fixed-width LineIndicator. A
 * tap switches the ViewPager attached through attachViewPager; before attachment or after
 * detachViewPager, taps do nothing.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import cn.galbelor.zuiyouLite.R;

/**
 * Titles from a fixed list, each switching the attached pager to its page when tapped, with a
 * short line under the selected one.
 */
public class TabTitleAdapter extends NavigatorAdapter {

    private final String[] titles;
    private final float textSize;
    /**
     * Read when a title is clicked rather than captured, so a pager attached after the titles were
     * built still works.
     */
    private ViewPager viewPager;

    public TabTitleAdapter(String[] titles) {
        // The text size defaults to 15 sp.
        this(titles, 15.0F);
    }

    public TabTitleAdapter(String[] titles, float textSize) {
        this.titles = titles;
        this.textSize = textSize;
    }

    public void attachViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void detachViewPager() {
        this.viewPager = null;
    }

    @Override
    public int getCount() {
        // A null array counts as zero titles.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public PagerTitleView getTitleView(Context context, final int index) {
        ColorTitleView title = new ColorTitleView(context);
        title.setText(titles[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        title.setNormalColor(context.getResources().getColor(R.color.CT_2));
        title.setSelectedColor(context.getResources().getColor(R.color.CM));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // false jumps straight to the page with no smooth-scroll animation.
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
        return title;
    }

    @Override
    public PagerIndicator getIndicator(Context context) {
        // The sizes are in dp and are multiplied by density: at density 3 the line is 22.8 px wide
        // and 7.8 px high, with a 7.8 px corner radius.
        float density = context.getResources().getDisplayMetrics().density;
        LineIndicator indicator = new LineIndicator(context);
        // Any non-zero mode makes LineIndicator draw the fixed width centred under the title.
        indicator.setMode(2);
        indicator.setColors(context.getResources().getColor(R.color.CM));
        indicator.setLineWidth(7.6f * density);
        indicator.setLineHeight(2.6f * density);
        indicator.setRoundRadius(2.6f * density);
        return indicator;
    }
}
