/*
 * Fills FragmentMessage's pager and indicator fields from the view passed in, and sets them back
 * to null on unbind; ButterKnife.bind returns it as the Unbinder that FragmentMessage keeps.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

public class FragmentMessage_ViewBinding<T extends FragmentMessage> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentMessage_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the lookup throw an exception that names
        // the field.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.msg_viewpager, "field 'viewPager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind is refused with an exception rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.indicator = null;

        this.target = null;
    }
}
