/*
 * Connects MemberActivity's @BindView fields to views in its layout and clears them again. The
 * constructor looks up each id under source and casts it to the field's type, failing with the
 * field name in the message if a view is missing or of the wrong type. unbind sets every field and
 * the target to null, so a second call throws, and the activity's late callbacks must check the
 * fields for null.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MemberActivity_ViewBinding<T extends MemberActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here marks the bindings as already
     * cleared.
     */
    protected T target;

    @UiThread
    public MemberActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or wrong view class makes the constructor throw
        // instead of leaving the field null.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_info_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.memberHeaderView = Utils.findRequiredViewAsType(source, R.id.member_info_header_view, "field 'memberHeaderView'", MemberHeaderView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.member_info_loading_view, "field 'loadingView'", CustomLoadingView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_info_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.memberToolbar = Utils.findRequiredViewAsType(source, R.id.member_info_toolbar, "field 'memberToolbar'", MemberToolbar.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.member_info_indicator, "field 'indicator'", MagicIndicator.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.member_info_scroll, "field 'scrollView'", HeaderScrollView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.member_info_viewpager, "field 'viewPager'", TBViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.memberHeaderView = null;
        target.loadingView = null;
        target.emptyView = null;
        target.memberToolbar = null;
        target.indicator = null;
        target.scrollView = null;
        target.viewPager = null;

        // Cleared last, after every field, so a repeated unbind hits the check above.
        this.target = null;
    }
}
