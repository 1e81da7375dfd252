/*
 * Assigns the topic page's seven bound views to a TopicDetailActivity and later clears them. The
 * constructor finds each view id in the source view and casts it to the field's type. unbind nulls
 * every field and the stored target, so the binding no longer reaches the activity or its views.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.topic.weight.TopicHeaderView;
import cn.galbelor.zuiyouLite.ui.topic.weight.TopicToolbar;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TopicDetailActivity_ViewBinding<T extends TopicDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TopicDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if an id is missing or has
    // another type, so the layout must hold all seven ids.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.topic_detail_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.topicHeaderView = Utils.findRequiredViewAsType(source, R.id.topic_detail_header_view, "field 'topicHeaderView'", TopicHeaderView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.topic_detail_scroll_view, "field 'scrollView'", HeaderScrollView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.topic_detail_indicator, "field 'indicator'", MagicIndicator.class);
    target.topicToolbar = Utils.findRequiredViewAsType(source, R.id.topic_detail_tool_bar, "field 'topicToolbar'", TopicToolbar.class);
    target.headerBackground = Utils.findRequiredViewAsType(source, R.id.topic_detail_head_back, "field 'headerBackground'", WebImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.topic_detail_view_pager, "field 'viewPager'", TBViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.topicHeaderView = null;
    target.scrollView = null;
    target.indicator = null;
    target.topicToolbar = null;
    target.headerBackground = null;
    target.viewPager = null;

    this.target = null;
  }
}
