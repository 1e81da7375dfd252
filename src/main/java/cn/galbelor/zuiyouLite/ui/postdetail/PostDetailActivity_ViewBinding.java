/*
 * Links the activity's view fields to their views by resource id and clears them again. The
 * constructor looks up each id in source and casts the view to the field's type; a missing or
 * wrong-typed view fails there, and the message names the field. unbind sets every field and the
 * stored target to null, so calling it a second time throws IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentPublisher;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentSelectImg;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.animators.ZYLiteRefreshHeader;
import cn.galbelor.zuiyouLite.widget.progress.ProgressContainer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PostDetailActivity_ViewBinding<T extends PostDetailActivity> implements Unbinder {
  /**
   * Activity whose fields are set. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public PostDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.post_detail_refresh_Layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.post_detail_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.post_detail_list_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.post_detail_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.listenerLayout = Utils.findRequiredViewAsType(source, R.id.post_detail_touch_listener, "field 'listenerLayout'", TouchListenerLayout.class);
    target.selectImgView = Utils.findRequiredViewAsType(source, R.id.post_detail_image_view, "field 'selectImgView'", CommentSelectImg.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.post_detail_publisher, "field 'publisher'", CommentPublisher.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.post_detail_progress, "field 'progressContainer'", ProgressContainer.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'header'", ZYLiteRefreshHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local first so the fields are cleared on the same activity that was bound.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.listenerLayout = null;
    target.selectImgView = null;
    target.publisher = null;
    target.progressContainer = null;
    target.header = null;

    this.target = null;
  }
}
