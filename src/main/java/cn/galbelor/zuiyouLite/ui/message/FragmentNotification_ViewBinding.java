/*
 * Fills the four view fields FragmentNotification reads from the view passed in: recycler, state
 * layout, empty view and refresh layout. unbind sets them back to null, after which the fragment's
 * null checks skip any work that needs them.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.StateLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentNotification_ViewBinding<T extends FragmentNotification> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentNotification_ViewBinding(T target, View source) {
        this.target = target;

        // A lookup throws an exception naming the field if the id is missing from the layout or
        // the view has another type. A layout change therefore surfaces when the fragment binds,
        // not later.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state, "field 'mStateLayout'", StateLayout.class);
        target.customEmptyView = Utils.findRequiredViewAsType(source, R.id.custom_empty_view, "field 'customEmptyView'", CustomEmptyView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise find no target to clear.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recycler = null;
        target.mStateLayout = null;
        target.customEmptyView = null;
        target.refreshLayout = null;

        // Dropping the target reference is what makes any later unbind call throw.
        this.target = null;
    }

}
