/*
 * Assigns the fans screen's toolbar, list, loading, empty and refresh views to the activity's
 * fields by id, and nulls them all on unbind. Each lookup throws if the view is missing or has
 * another type. A second unbind throws because target has already been cleared.
 */
package cn.galbelor.zuiyouLite.ui.user.fans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ActivityFansList_ViewBinding<T extends ActivityFansList> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityFansList_ViewBinding(T target, View source) {
    this.target = target;

    // Each line looks up one view by id and casts it to the field's type; the quoted name appears
    // in the error if that fails.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_list_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.member_list_loading_view, "field 'loadingView'", CustomLoadingView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_list_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.member_list_toolbar, "field 'toolbar'", CommonToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means these bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.loadingView = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.toolbar = null;

    this.target = null;
  }
}
