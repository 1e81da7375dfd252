/*
 * Wires the fragment's three view fields to views looked up by ID in the inflated layout. On
 * unbind it clears them again. ButterKnife's findRequiredViewAsType throws if a view is missing or
 * has the wrong type.
 */
package cn.galbelor.zuiyouLite.ui.user.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentPostList_ViewBinding<T extends FragmentPostList> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentPostList_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_post_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_post_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_post_empty_view, "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so each binding must be released exactly once, as onDestroyView
        // does.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.recyclerView = null;
        target.emptyView = null;

        // Dropping the target lets that check catch repeat calls and stops this binding from
        // holding the fragment.
        this.target = null;
    }
}
