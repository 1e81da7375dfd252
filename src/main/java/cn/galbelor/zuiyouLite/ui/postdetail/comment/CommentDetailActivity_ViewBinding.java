package cn.galbelor.zuiyouLite.ui.postdetail.comment;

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
import cn.galbelor.zuiyouLite.widget.progress.ProgressContainer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Fills the activity's eight view fields by finding each id under the given root view and checking
 * it against the field's type. A missing view or wrong type throws IllegalStateException while the
 * binding is built, naming the field. unbind sets the same fields and the kept target to null, so
 * a second call throws, and each binding can be unbound only once. The activity keeps this as the
 * Unbinder returned by ButterKnife.bind and calls unbind in onDestroy.
 */
public class CommentDetailActivity_ViewBinding<T extends CommentDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommentDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in field order, so the first missing view throws before later fields are set.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.comment_detail_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.comment_detail_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.comment_detail_recycler, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.comment_detail_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.listenerLayout = Utils.findRequiredViewAsType(source, R.id.comment_detail_touch_listener, "field 'listenerLayout'", TouchListenerLayout.class);
    target.imageListView = Utils.findRequiredViewAsType(source, R.id.comment_detail_image_list, "field 'imageListView'", CommentSelectImg.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.comment_detail_publisher, "field 'publisher'", CommentPublisher.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.comment_detail_progress, "field 'progress'", ProgressContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these writes, any late callback in the activity sees null views, which is why those
    // callbacks check the fields.
    target.refreshLayout = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.listenerLayout = null;
    target.imageListView = null;
    target.publisher = null;
    target.progress = null;

    // Clearing target is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
