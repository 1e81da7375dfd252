/*
 * Fills the view fields of a PostCommentViewHolder from its row layout and clears them again on
 * unbind. The constructor looks up each of the thirteen ids in source, checks the type where a
 * field needs more than View, and stores the result straight into the holder's package-private
 * fields. ButterKnife.bind in the holder's constructor reaches this class.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentUpDownView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostContentView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.ResizeMultiDrawView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class PostCommentViewHolder_ViewBinding<T extends PostCommentViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each findRequired lookup throws if its id is missing from source or has the wrong type, so a
   * layout without one of these views fails when the holder is created, not on its first bind; the
   * quoted name identifies the field in that error.
   */
  @UiThread
  public PostCommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.userAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_user_avatar, "field 'userAvatar'", WebImageView.class);
    target.userName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_user_name, "field 'userName'", TextView.class);
    target.createTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_ct, "field 'createTime'", TextView.class);
    target.upDownView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_up_down, "field 'upDownView'", CommentUpDownView.class);
    target.postContentView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_content, "field 'postContentView'", PostContentView.class);
    target.multiDrawView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_image, "field 'multiDrawView'", ResizeMultiDrawView.class);
    target.moreReview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_more, "field 'moreReview'", TextView.class);
    target.mainContentView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_content_view, "field 'mainContentView'");
    target.checkPostDetail = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_post_detail, "field 'checkPostDetail'");
    target.rootView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_root_view, "field 'rootView'");
    target.godIcon = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_god_icon, "field 'godIcon'");
    target.headView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_head, "field 'headView'");
    target.lineView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_line, "field 'lineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userAvatar = null;
    target.userName = null;
    target.createTime = null;
    target.upDownView = null;
    target.postContentView = null;
    target.multiDrawView = null;
    target.moreReview = null;
    target.mainContentView = null;
    target.checkPostDetail = null;
    target.rootView = null;
    target.godIcon = null;
    target.headView = null;
    target.lineView = null;

    // Dropping target is what makes a later unbind fail, and it stops this binding from keeping
    // the holder alive.
    this.target = null;
  }
}
