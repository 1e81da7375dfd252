/*
 * Fills the four view fields ChatFragment reads from its view: recycler, refresh layout, state
 * layout and empty view; unbind sets them back to null (ButterKnife binding, written in the
 * generated form).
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

/**
 * The target's fields are filled in the constructor and cleared in unbind.
 */
public class ChatFragment_ViewBinding<T extends ChatFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ChatFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view has another
        // type; the quoted text names the field in that error.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state, "field 'mStateLayout'", StateLayout.class);
        target.customEmptyView = Utils.findRequiredViewAsType(source, R.id.custom_empty_view, "field 'customEmptyView'", CustomEmptyView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is set to null at the end, a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recycler = null;
        target.mStateLayout = null;
        target.customEmptyView = null;
        target.refreshLayout = null;

        // Dropping the reference lets the fragment go and marks this binding as used up.
        this.target = null;
    }

}
