/*
 * Binder that ButterKnife.bind(this) uses for ActivitySelectTopic. The constructor looks up each
 * bound id in the given root view and assigns the view to the matching package-visible field of
 * the activity. unbind sets all those fields back to null. The activity keeps the returned
 * Unbinder, calls unbind once in onDestroy, and a second call throws.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ActivitySelectTopic_ViewBinding<T extends ActivitySelectTopic> implements Unbinder {
  /**
   * Becomes null after unbind, and unbind itself uses that to detect a repeated call.
   */
  protected T target;

  @UiThread
  public ActivitySelectTopic_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from the layout or the
    // view has a different type. A layout that drops one of these ids therefore breaks onCreate
    // instead of leaving a null field.
    target.selectListenerLayout = Utils.findRequiredViewAsType(source, R.id.select_topic_listener_layout, "field 'selectListenerLayout'", TouchListenerLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.select_topic_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.nameList = Utils.findRequiredViewAsType(source, R.id.select_topic_name_list, "field 'nameList'", RecyclerView.class);
    target.typeList = Utils.findRequiredViewAsType(source, R.id.select_topic_type_list, "field 'typeList'", RecyclerView.class);
    target.emptyViewTopic = Utils.findRequiredViewAsType(source, R.id.topic_list_empty_view, "field 'emptyViewTopic'", CustomEmptyView.class);
    target.searchListenerLayout = Utils.findRequiredViewAsType(source, R.id.search_topic_listener_layout, "field 'searchListenerLayout'", TouchListenerLayout.class);
    // Fields declared as plain View need no type cast, so findRequiredView is used instead.
    target.searchLayout = Utils.findRequiredView(source, R.id.select_topic_search_layout, "field 'searchLayout'");
    target.searchRefresh = Utils.findRequiredViewAsType(source, R.id.select_topic_search_refresh, "field 'searchRefresh'", SmartRefreshLayout.class);
    target.searchTopicList = Utils.findRequiredViewAsType(source, R.id.select_topic_search_recycler, "field 'searchTopicList'", RecyclerView.class);
    target.searchLoading = Utils.findRequiredViewAsType(source, R.id.select_topic_search_loading, "field 'searchLoading'", CustomLoadingView.class);
    target.searchEmpty = Utils.findRequiredViewAsType(source, R.id.select_topic_search_empty, "field 'searchEmpty'", CustomEmptyView.class);
    target.emptyViewMain = Utils.findRequiredViewAsType(source, R.id.select_topic_empty_view, "field 'emptyViewMain'", CustomEmptyView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.select_topic_edit_text, "field 'editText'", EditText.class);
    target.editCancel = Utils.findRequiredView(source, R.id.select_topic_edit_cancel, "field 'editCancel'");
    target.cancelView = Utils.findRequiredView(source, R.id.select_topic_cancel, "field 'cancelView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selectListenerLayout = null;
    target.refreshLayout = null;
    target.nameList = null;
    target.typeList = null;
    target.emptyViewTopic = null;
    target.searchListenerLayout = null;
    target.searchLayout = null;
    target.searchRefresh = null;
    target.searchTopicList = null;
    target.searchLoading = null;
    target.searchEmpty = null;
    target.emptyViewMain = null;
    target.editText = null;
    target.editCancel = null;
    target.cancelView = null;

    // Dropping the reference stops this binder from holding the activity.
    this.target = null;
  }
}
