/*
 * Shows a paged list of hot topics. createContentView inflates the layout, binds views through
 * ButterKnife and wires the list and its footer, while loadData gets the HotTopicModel and asks it
 * for the first page. Results land in HotTopicAdapter: the first page replaces its list and each
 * footer drag appends to it. Pull-to-refresh is off, so the first page arrives only through
 * loadData. Loading more needs loadData to have run first, since the footer listener does nothing
 * while viewModel is null.
 */
package cn.galbelor.zuiyouLite.ui.follow.hottopic;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class FragmentHotTopic extends BaseFragment {

    @BindView(R.id.hot_topic_refresh_layout)
    SmartRefreshLayout refreshLayoutView;

    @BindView(R.id.hot_topic_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.hot_topic_empty_view)
    CustomEmptyView emptyView;

    /**
     * Kept so onDestroyView can clear the bound view fields; callbacks that arrive after that find
     * them null and skip their view updates.
     */
    private Unbinder unbinder;
    private HotTopicAdapter adapter;
    private HotTopicModel viewModel;

    public static FragmentHotTopic newInstance() {
        return new FragmentHotTopic();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hot_topic, container, false);
        unbinder = ButterKnife.bind(this, view);

        initRecyclerView();
        initRefreshLayout();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void loadData() {
        // ViewModelProviders scopes the model to this fragment, so later calls get the same
        // instance and its paging state.
        viewModel = ViewModelProviders.of(this).get(HotTopicModel.class);
        viewModel.loadFirstPage(new HotTopicModel.HotTopicCallback() {
            @Override
            public void onTopicsLoaded(List<TopicInfoBean> topics, boolean more) {
                if (refreshLayoutView != null) {
                    // Only the first page decides whether the footer may load more, from the
                    // model's more flag.
                    refreshLayoutView.setEnableLoadMore(more);
                }

                if (emptyView != null) {
                    emptyView.hide();
                }

                // true makes the adapter drop whatever rows it already holds before taking these.
                if (adapter != null) {
                    adapter.updateTopics(topics, true);
                }
            }

            @Override
            public void onEmpty() {
                if (emptyView != null) {
                    // Reached on an empty or missing first page and on a failed request.
                    emptyView.updateEmptyState();
                }
            }
        });
    }

    private void initRecyclerView() {
        adapter = new HotTopicAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // With no item animator, the full notifyDataSetChanged redraws run without change
        // animations.
        recyclerView.setItemAnimator(null);
        // The adapter never overrides the view type, so every row uses the default type 0; the
        // pool keeps up to 20 spare holders of it.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
    }

    private void initRefreshLayout() {
        // Loading more starts only when the user drags the footer, not when the list reaches its
        // end.
        refreshLayoutView.setEnableAutoLoadMore(false);
        refreshLayoutView.setEnableRefresh(false);
        refreshLayoutView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (viewModel != null) {
                    viewModel.loadNextPage(new HotTopicModel.HotTopicCallback() {
                        @Override
                        public void onTopicsLoaded(List<TopicInfoBean> topics, boolean more) {
                            if (adapter != null) {
                                adapter.updateTopics(topics, false);
                            }

                            if (refreshLayoutView != null) {
                                // An empty page or a more flag other than 1 ends paging: the
                                // footer shows its no-more-data state and stops triggering loads.
                                if (topics.isEmpty() || !more) {
                                    refreshLayoutView.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayoutView.finishLoadMore();
                                }
                            }
                        }

                        @Override
                        public void onEmpty() {
                            // A failed request or a missing list just closes the footer, so the
                            // user can drag again to retry the same page.
                            if (refreshLayoutView != null) {
                                refreshLayoutView.finishLoadMore();
                            }
                        }
                    });
                }
            }
        });
        // Caps how far the footer can be pulled.
        refreshLayoutView.setFooterMaxDragRate(1f);
        // The empty view starts hidden until a first-page result reports no data.
        emptyView.hide();
    }

}
