/*
 * Butter Knife binding for FragmentCommentList. The constructor finds three views by id in the
 * inflated source and assigns them to the fragment's package-visible fields, failing when a view
 * is missing or has the wrong type. unbind nulls those fields and drops the target, so each
 * binding can unbind only once.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentCommentList_ViewBinding<T extends FragmentCommentList> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentCommentList_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a SmartRefreshLayout;
    // the quoted text names the field in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_comment_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_comment_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_comment_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.emptyView = null;
    target.recyclerView = null;

    this.target = null;
  }
}
