/*
 * Screen listing blocked topics, fetched page by page from BlockTopicListModel into a
 * TopicListAdapter. onCreate binds the views, sets up the refresh footer, the list and the
 * toolbar, then requests the first page; further pages load only by pulling the footer, since
 * pull-to-refresh is off. Tapping a row's unblock control shows a progress HUD and asks the model
 * to unblock the topic. On success it removes that row and switches to the empty state once none
 * remain.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * 屏蔽话题列表
 */
public class ActivityBlockTopicList extends BaseActivity {

    //ui
    @BindView(R.id.block_topic_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.block_topic_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.block_topic_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.block_topic_toolbar)
    CommonToolbar toolbar;

    //vm and view
    private Unbinder unbinder;
    private TopicListAdapter adapter;
    /**
     * Assigned in initToolbar rather than in its own step, so anything that uses it must run after
     * that call.
     */
    private BlockTopicListModel viewModel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityBlockTopicList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_topic_list);
        // Binding must follow setContentView, since the views are looked up in the content just
        // set.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before the superclass teardown; callbacks that arrive later see null
        // views, which is why they null-check them.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Order matters: initToolbar creates viewModel, and observeBlockedTopics then uses it without
     * a null check.
     */
    private void initViews() {
        initRefreshLayout();
        initRecyclerView();
        initToolbar();
        observeBlockedTopics();
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Only the load-more footer is active; pulling down does nothing.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreBlockedTopics();
            }
        });
        refreshLayout.setFooterMaxDragRate(1f);
    }

    private void initRecyclerView() {
        adapter = new TopicListAdapter(this);
        adapter.setOnBlockListener(new TopicListAdapter.OnTopicBlockListener() {

            @Override
            public void onBlockClick(long topicId) {
                // Guards against a tap before initToolbar has created the model.
                if (viewModel != null) {
                    ProgressHud.show(ActivityBlockTopicList.this);
                    viewModel.unblockTopic(topicId, new BlockTopicListModel.BlockCallback() {
                        @Override
                        public void onSuccess() {
                            // The HUD is dismissed on both outcomes, so it never outlives the
                            // request; on failure the row stays.
                            ProgressHud.dismiss(ActivityBlockTopicList.this);
                            // removeTopic returns the number of rows left; 0 switches to the empty
                            // view.
                            int count = adapter.removeTopic(topicId);
                            if (count == 0 && emptyView != null) {
                                emptyView.updateEmptyState();
                            }
                        }

                        @Override
                        public void onFailure() {
                            ProgressHud.dismiss(ActivityBlockTopicList.this);
                        }
                    });
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, row removals and inserts apply instantly.
        recyclerView.setItemAnimator(null);
        // Keeps up to 16 recycled views of view type 0 for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void initToolbar() {
        toolbar.setTitleWithColor("屏蔽话题列表", R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int action) {
                // Only action 1 is handled; other toolbar actions are ignored.
                switch (action) {
                    // 左侧返回按钮
                    case 1:
                        finish();
                        break;
                }
            }
        });

        // The empty view is configured before any data arrives; onTopics hides it and onEmpty
        // calls updateEmptyState.
        emptyView.showWithInfo("暂时没有屏蔽的话题", R.mipmap.image_empty_placeholder_3);
        viewModel = ViewModelProviders.of(this).get(BlockTopicListModel.class);
    }

    private void observeBlockedTopics() {
        viewModel.refreshTopics(new BlockTopicListModel.TopicListCallback() {
            @Override
            public void onTopics(List<TopicInfoBean> data, boolean hasNext) {
                // For the first page addTopics gets true, and the footer is enabled only when the
                // model reports more pages.
                if (adapter != null) {
                    adapter.addTopics(data, true);
                }
                if (emptyView != null) {
                    emptyView.hide();
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(hasNext);
                }
            }

            @Override
            public void onEmpty() {
                if (emptyView != null) {
                    emptyView.updateEmptyState();
                }
            }
        });
    }

    private void loadMoreBlockedTopics() {
        viewModel.loadMoreTopics(new BlockTopicListModel.TopicListCallback() {
            @Override
            public void onTopics(List<TopicInfoBean> data, boolean hasNext) {
                if (adapter != null) {
                    adapter.addTopics(data, false);
                }
                if (refreshLayout != null) {
                    // The footer finishes normally only when a page arrived and hasNext is true;
                    // otherwise it is marked as having no more data and stops offering further
                    // loads.
                    if (data != null && hasNext) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onEmpty() {
                // An empty load-more result just ends the loading state without marking no more
                // data, so the user can pull again.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
