package cn.galbelor.zuiyouLite.widget.indicator;

import android.graphics.RectF;

import java.util.List;

/**
 * The mark under the selected tab of a CommonNavigator (a View), moved with the pager.
 */
public interface PagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each title, in the navigator's coordinates. */
    void onPositionDataProvide(List<RectF> titleBounds);
}
