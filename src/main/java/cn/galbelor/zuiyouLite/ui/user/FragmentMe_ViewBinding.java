/*
 * Binds FragmentMe's eight annotated view fields from the inflated layout and clears them again.
 * The constructor looks up each view by id and casts it to its field's type, so a missing id or a
 * wrong type fails at bind time rather than later. unbind nulls every field and then the target,
 * so calling it a second time throws.
 */
package cn.galbelor.zuiyouLite.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.user.member.MemberHeaderView;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.animators.ZYLiteRefreshHeader;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentMe_ViewBinding<T extends FragmentMe> implements Unbinder {
  /**
   * Held until unbind; null means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public FragmentMe_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or has the
    // wrong type.
    target.refreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mine_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.memberHeaderView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mine_header_view, "field 'memberHeaderView'", MemberHeaderView.class);
    target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mine_scroll_view, "field 'scrollView'", HeaderScrollView.class);
    target.indicator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mine_indicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mine_viewpager, "field 'viewPager'", TBViewPager.class);
    target.header = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'header'", ZYLiteRefreshHeader.class);
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mine_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.emptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mine_empty_view, "field 'emptyView'", CustomEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes a second unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.memberHeaderView = null;
    target.scrollView = null;
    target.indicator = null;
    target.viewPager = null;
    target.header = null;
    target.toolbar = null;
    target.emptyView = null;

    // Dropping the target releases the fragment and arms the guard above.
    this.target = null;
  }
}
