/*
 * Connects ActivityBlockTopicList's four @BindView fields to views found by id under a root view,
 * and clears them again in unbind.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ActivityBlockTopicList_ViewBinding<T extends ActivityBlockTopicList> implements Unbinder {

    protected T target;

    /**
     * Each lookup fails with an exception naming the field if its id is missing from the view tree
     * or the view has another type, so the layout must contain all four.
     */
    @UiThread
    public ActivityBlockTopicList_ViewBinding(T target, View view) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.block_topic_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.block_topic_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(view, R.id.block_topic_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.block_topic_toolbar, "field 'toolbar'", CommonToolbar.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields keeps the activity from holding views after unbinding.
        target.refreshLayout = null;
        target.recyclerView = null;
        target.emptyView = null;
        target.toolbar = null;

        this.target = null;
    }
}
