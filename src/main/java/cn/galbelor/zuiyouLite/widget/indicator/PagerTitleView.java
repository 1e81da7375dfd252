package cn.galbelor.zuiyouLite.widget.indicator;

/**
 * A tab title of a CommonNavigator (a View), told when its page is selected or left.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
