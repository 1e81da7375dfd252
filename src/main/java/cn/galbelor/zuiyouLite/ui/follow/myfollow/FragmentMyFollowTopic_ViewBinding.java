/*
 * Sets the fragment's two view fields from the inflated layout, and unbind sets them back to null.
 */
package cn.galbelor.zuiyouLite.ui.follow.myfollow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

public class FragmentMyFollowTopic_ViewBinding<T extends FragmentMyFollowTopic> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentMyFollowTopic_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_follow_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.my_follow_empty_view, "field 'emptyView'", CustomEmptyView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyView = null;

    // Dropping the target makes any later unbind throw.
    this.target = null;
  }
}
