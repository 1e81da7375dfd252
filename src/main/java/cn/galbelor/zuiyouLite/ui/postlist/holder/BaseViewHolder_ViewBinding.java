/*
 * Connects a BaseViewHolder's three view fields to views in its row and disconnects them later.
 * The constructor looks up each required id in the source view and assigns the view with the
 * expected type. unbind clears those fields and the stored target.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostGodComment;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostMemberView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostOperateView;

public class BaseViewHolder_ViewBinding<T extends BaseViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BaseViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type, and the error names the
    // field.
    target.postMemberView = Utils.findRequiredViewAsType(source, R.id.post_holder_member_view, "field 'postMemberView'", PostMemberView.class);
    target.postGodComment = Utils.findRequiredViewAsType(source, R.id.post_holder_god_comment, "field 'postGodComment'", PostGodComment.class);
    target.postOperateView = Utils.findRequiredViewAsType(source, R.id.post_holder_operate_view, "field 'postOperateView'", PostOperateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postMemberView = null;
    target.postGodComment = null;
    target.postOperateView = null;

    this.target = null;
  }
}
