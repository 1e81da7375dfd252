/*
 * Connects FragmentRecommend's five view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each view by id and type, throwing if one is missing or of
 * another class; unbind nulls the fields and the stored target, so a second unbind throws.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentRecommend_ViewBinding<T extends FragmentRecommend> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentRecommend_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.recommend_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.recommend_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_post_list, "field 'recyclerView'", RecyclerView.class);
        target.refreshStateText = Utils.findRequiredViewAsType(source, R.id.iv_refresh_tip, "field 'refreshStateText'", TextView.class);
        target.refreshIcon = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'refreshIcon'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: it is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fragment's fields is what makes its async callbacks see null views after
        // onDestroyView.
        target.refreshLayout = null;
        target.emptyView = null;
        target.recyclerView = null;
        target.refreshStateText = null;
        target.refreshIcon = null;

        this.target = null;
    }
}
