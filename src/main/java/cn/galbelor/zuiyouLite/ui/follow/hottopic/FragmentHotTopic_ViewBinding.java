/*
 * Connects FragmentHotTopic's three annotated view fields to views in its inflated layout and
 * clears them again on unbind. The constructor fails if any of the three ids is missing or has
 * another view type, and unbind may run only once.
 */
package cn.galbelor.zuiyouLite.ui.follow.hottopic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentHotTopic_ViewBinding<T extends FragmentHotTopic> implements Unbinder {

    protected T target;

    @UiThread
    public FragmentHotTopic_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshLayoutView = Utils.findRequiredViewAsType(source, R.id.hot_topic_refresh_layout, "field 'refreshLayoutView'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.hot_topic_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.hot_topic_empty_view, "field 'emptyView'", CustomEmptyView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulled fields let the fragment's null checks in its load callbacks skip views that are
        // gone.
        target.refreshLayoutView = null;
        target.recyclerView = null;
        target.emptyView = null;

        this.target = null;
    }

}
