/*
 * Wires a comment row's child views into the view holder's fields by resource id, and clears them
 * again on unbind. The constructor looks up each view inside the inflated row, and each lookup
 * throws if the id is absent or the view has a different type. unbind nulls the same fields and
 * drops the target, so a second unbind throws.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentUpDownView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostContentView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.ResizeMultiDrawView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class UserCommentViewHolder_ViewBinding<T extends UserCommentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UserCommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view is missing or has the
    // wrong type.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_parent, "field 'parentView'", CommentParentView.class);
    target.multiDrawView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_images, "field 'multiDrawView'", ResizeMultiDrawView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_content, "field 'contentView'", PostContentView.class);
    target.upDownView = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_up_down, "field 'upDownView'", CommentUpDownView.class);
    target.memberAvatar = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_avatar, "field 'memberAvatar'", WebImageView.class);
    target.memberName = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_name, "field 'memberName'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_ct, "field 'createTime'", TextView.class);
    // iconMore is bound as a plain View, so its type is not checked.
    target.iconMore = Utils.findRequiredView(source, R.id.member_comment_item_more, "field 'iconMore'");
    target.godSign = Utils.findRequiredViewAsType(source, R.id.member_comment_item_god, "field 'godSign'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentView = null;
    target.multiDrawView = null;
    target.contentView = null;
    target.upDownView = null;
    target.memberAvatar = null;
    target.memberName = null;
    target.createTime = null;
    target.iconMore = null;
    target.godSign = null;

    this.target = null;
  }
}
