/*
 * Finds FragmentSearchTopic's five view fields by id in the inflated layout and assigns them, then
 * sets them back to null on unbind. Utils.findRequiredViewAsType and Utils.findRequiredView throw
 * if an id is missing, and findRequiredViewAsType also throws if the view has another type.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentSearchTopic_ViewBinding<T extends FragmentSearchTopic> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentSearchTopic_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.search_fragment_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_fragment_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.search_fragment_loading_view, "field 'loadingView'", CustomLoadingView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.search_fragment_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.nothingView = Utils.findRequiredView(source, R.id.search_fragment_noting, "field 'nothingView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Once these fields are null, the fragment's null checks skip UI work in callbacks that
        // arrive after its view is destroyed.
        target.refreshLayout = null;
        target.recyclerView = null;
        target.loadingView = null;
        target.emptyView = null;
        target.nothingView = null;

        this.target = null;
    }
}
