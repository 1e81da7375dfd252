/*
 * Wires FragmentHome's two annotated view fields to views found by id in the inflated layout, and
 * clears them again on unbind. The constructor fails if either view is missing or has the wrong
 * type.
 */
package cn.galbelor.zuiyouLite.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

public class FragmentHome_ViewBinding<T extends FragmentHome> implements Unbinder {

    protected T target;

    @UiThread
    public FragmentHome_ViewBinding(T target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.home_viewpager, "field 'viewPager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.viewPager = null;
        target.indicator = null;
        // Dropping the target reference makes a repeated unbind reach the exception above.
        this.target = null;
    }

}
