package cn.galbelor.zuiyouLite.ui.exposure;

import android.view.View;

/**
 * Told when an item of a list comes into view and when it leaves it.
 */
public interface ExposureCallback {

    void onItemVisible(int position, View targetChild);

    void onItemHidden(int position, View targetChild);
}
