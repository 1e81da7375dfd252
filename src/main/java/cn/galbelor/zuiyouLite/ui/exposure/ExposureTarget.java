package cn.galbelor.zuiyouLite.ui.exposure;

import android.view.View;

import java.util.Map;

/**
 * A list whose items can be seen: the views of its items that are at least half in view, by
 * position.
 */
public interface ExposureTarget {

    Map<Integer, View> visibleItems();
}
