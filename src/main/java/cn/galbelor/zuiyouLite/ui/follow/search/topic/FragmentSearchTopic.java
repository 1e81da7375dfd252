/*
 * Shows topic search: with no keyword it lists the saved history of opened topics, otherwise it
 * lists server results for the keyword and pages further when the user pulls up the footer. Each
 * user action goes to SearchTopicModel, whose SearchCallback answers drive SearchTopicAdapter and
 * three state views (loading, empty and the nothing view). The emptyKeyword flag is read by every
 * search and load-more callback, so answers that arrive after the keyword was cleared are ignored.
 * hasSearched keeps loadData from replacing search results with history. createContentView must
 * run first, since it binds the views and builds the adapter and model that the other methods use.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.topic;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchBaseFragment;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;
import cn.galbelor.zuiyouLite.widget.overlay.CommonDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class FragmentSearchTopic extends SearchBaseFragment {
    public static FragmentSearchTopic newInstance() {
        return new FragmentSearchTopic();
    }

    @BindView(R.id.search_fragment_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_fragment_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.search_fragment_loading_view)
    CustomLoadingView loadingView;
    @BindView(R.id.search_fragment_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.search_fragment_noting)
    View nothingView;

    private Unbinder unbinder;
    private SearchTopicAdapter adapter;
    private SearchTopicModel viewModel;

    /**
     * Stays false until onSearch first runs, so loadData only fills in history while no search has
     * been made and never replaces what a search put on screen.
     */
    private boolean hasSearched;
    // set while the keyword is empty, so late search results are dropped
    private boolean emptyKeyword;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_layout, container, false);
        // Binding has to come before the setup calls, which all touch the bound views; setupViews
        // also creates the view model that the adapter's click listener and the load methods use.
        unbinder = ButterKnife.bind(this, view);
        setupAdapter();
        setupRefresh();
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields back to null, and the async callbacks below check
        // each field for null, so answers that arrive after the view is gone skip the UI work.
        unbinder.unbind();
    }

    @Override
    protected void loadData() {
        if (!hasSearched) {
            loadHistory();
        }
    }

    @Override
    public void onSearch(String keyword) {
        // An empty or null keyword goes back to history and raises emptyKeyword, which makes
        // pending search and load-more answers return early instead of overwriting the history
        // list.
        if (TextUtils.isEmpty(keyword)) {
            loadHistory();
            emptyKeyword = true;
        } else {
            searchKeyword(keyword);
            emptyKeyword = false;
        }
        hasSearched = true;
    }

    private void setupAdapter() {
        // The host activity must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        adapter = new SearchTopicAdapter((AppCompatActivity) getActivity());
        adapter.setOnTopicClickListener(new SearchTopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(TopicInfoBean bean) {
                // The tapped topic is saved to history before the detail screen opens; the model
                // writes the file on an io thread, so opening the screen does not wait for the
                // write.
                if (viewModel != null) viewModel.saveHistory(bean);
                if (getContext() != null) {
                    TopicDetailActivity.start(getContext(), bean, bean.topicID, 0L, "search");
                }
            }

            @Override
            public void onClearClick() {
                showClearDialog();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // With no item animator, the full notifyDataSetChanged refreshes that the adapter makes
        // swap rows without a change animation.
        recyclerView.setItemAnimator(null);
        // View type 0 is the topic row in SearchTopicAdapter, so the pool keeps up to 16 recycled
        // topic rows.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void showClearDialog() {
        // Confirming empties the list on screen, deletes the history file and shows the nothing
        // view.
        new CommonDialog.CommonDialogBuilder(getContext(), "提醒", "确认清空历史记录？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (adapter != null) {
                            // clearItems also turns off the clear-history footer, so the list
                            // shows no rows at all.
                            adapter.clearItems();
                        }
                        if (viewModel != null) {
                            viewModel.clearHistory();
                        }
                        if (nothingView != null) {
                            nothingView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void setupRefresh() {
        // Refresh and automatic load-more are both off, so a new page is only requested when the
        // user drags the footer; loadHistory turns load-more off and searchKeyword turns it on.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.setFooterMaxDragRate(1.f);
    }

    private void setupViews() {
        emptyView.showWithBackground("哎呦，什么都没有找到", R.mipmap.image_empty_placeholder_5, 0xFFF8F8FB);
        loadingView.setBackgroundColor(0xFFF8F8FB);
        viewModel = ViewModelProviders.of(this).get(SearchTopicModel.class);
        hasSearched = false;
        // The fragment starts in history mode, and emptyKeyword stays true until onSearch gets a
        // keyword, so stray search answers are dropped until then.
        emptyKeyword = true;
    }

    private void loadHistory() {
        if (viewModel != null) {
            // History answers are not checked against emptyKeyword. Success replaces the list and
            // shows the clear-history footer; failure, such as no file or an empty saved list,
            // shows the nothing view instead.
            viewModel.loadHistory(new SearchTopicModel.SearchCallback() {
                @Override
                public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                    if (adapter != null) {
                        adapter.replaceItems(topics, true);
                    }
                    if (nothingView != null) {
                        nothingView.setVisibility(View.GONE);
                    }
                    if (loadingView != null) {
                        loadingView.hide(getActivity());
                    }
                    if (emptyView != null) {
                        emptyView.hide();
                    }
                }

                @Override
                public void onFailure() {
                    if (nothingView != null) {
                        nothingView.setVisibility(View.VISIBLE);
                    }
                    if (loadingView != null) {
                        loadingView.hide(getActivity());
                    }
                    if (emptyView != null) {
                        emptyView.hide();
                    }
                }
            });
            if (refreshLayout != null) {
                // History comes as a single page, so the load-more footer is turned off.
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    private void searchKeyword(String keyword) {
        if (loadingView != null) {
            // Only keyword searches show the loading view; it is hidden again in both callbacks.
            loadingView.show(getActivity());
        }
        if (viewModel != null) {
            viewModel.search(keyword, new SearchTopicModel.SearchCallback() {
                @Override
                public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                    // A search answered after the keyword was cleared would replace the history
                    // list with stale results, so its answer is dropped.
                    if (emptyKeyword) return;
                    if (adapter != null) {
                        // Search results never carry the clear-history footer.
                        adapter.replaceItems(topics, false);
                    }
                    if (loadingView != null) {
                        loadingView.hide(getActivity());
                    }
                    if (emptyView != null) {
                        emptyView.hide();
                    }
                    if (nothingView != null) {
                        nothingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {
                    // The model also reports an empty result list through onFailure, so "no topics
                    // found" arrives here and hands over to the empty view.
                    if (emptyKeyword) return;
                    if (loadingView != null) {
                        loadingView.hide(getActivity());
                    }
                    if (nothingView != null) {
                        nothingView.setVisibility(View.GONE);
                    }
                    if (emptyView != null) {
                        emptyView.updateEmptyState();
                    }
                }
            });
            if (refreshLayout != null) {
                // Keyword results can span several pages, so dragging the footer now calls
                // loadMore, which pages on from the model's current keyword and count.
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }

    private void loadMore() {
        viewModel.loadMore(new SearchTopicModel.SearchCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                // A page that arrives after the keyword was cleared is dropped, so it cannot be
                // appended under the history list.
                if (emptyKeyword) return;
                if (adapter != null) {
                    adapter.appendItems(topics);
                }
                if (refreshLayout != null) {
                    // Paging ends on an empty page or when hasMore is false. For example, with
                    // total 45 and 40 loaded, a page of 5 makes the count 45, which is not below
                    // 45, so the footer shows no more data.
                    if (topics.isEmpty() || !hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (emptyKeyword) return;
                if (refreshLayout != null) {
                    // A failed page only stops the footer's loading state; load-more stays on, so
                    // the user can pull again.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
