/*
 * Sets the search activity's six view fields from its content view, and unbind sets them all back
 * to null.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

public class ActivitySearch_ViewBinding<T extends ActivitySearch> implements Unbinder {
  protected T target;

  @UiThread
  public ActivitySearch_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has a
    // different type, so a layout mismatch fails at bind time.
    target.touchListenerLayout = Utils.findRequiredViewAsType(source, R.id.search_touch_view, "field 'touchListenerLayout'", TouchListenerLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.search_indicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.search_view_pager, "field 'viewPager'", TBViewPager.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'editText'", EditText.class);
    // editCancel and cancel are looked up as plain Views, with no type check.
    target.editCancel = Utils.findRequiredView(source, R.id.search_edit_cancel, "field 'editCancel'");
    target.cancel = Utils.findRequiredView(source, R.id.search_cancel, "field 'cancel'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity release its views after destruction, and callers must
    // check for null afterwards.
    target.touchListenerLayout = null;
    target.indicator = null;
    target.viewPager = null;
    target.editText = null;
    target.editCancel = null;
    target.cancel = null;

    this.target = null;
  }
}
