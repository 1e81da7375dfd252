/*
 * Shows keyword search results for posts in a paged list. onSearch either shows the blank
 * "nothing" view for an empty keyword or asks SearchPostModel for the first page. First-page
 * results come back through a ResultCallback and replace the adapter's rows. Dragging the footer
 * asks the model for the next page, which is appended. The emptyQuery flag is shared between
 * onSearch and the first-page callbacks. Because onDestroyView nulls the bound views while
 * requests may still be running, the callbacks test each view before using it.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.post;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchBaseFragment;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * 关键字搜索 - 帖子
 */

public class FragmentSearchPost extends SearchBaseFragment {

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
    private SearchPostAdapter adapter;
    private SearchPostModel viewModel;
    //是否是空查询，为真时忽略之后回调到视图的搜索结果
    private boolean emptyQuery;

    public static FragmentSearchPost newInstance() {
        return new FragmentSearchPost();
    }

    /**
     * Loading in this fragment is driven by onSearch, not by this hook.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_search_layout, container, false);
        // The unbinder is kept so onDestroyView can release the bindings, and the setup steps
        // below must run after bind because they use the bound views.
        unbinder = ButterKnife.bind(this, fragmentView);
        setupRecyclerView();
        setupRefresh();
        setupEmptyAndModel();
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets the bound view fields to null, so a request still in flight can call back
        // into a fragment whose views are gone.
        unbinder.unbind();
    }

    @Override
    public void onSearch(String keyword) {
        // An empty or null keyword shows the blank view instead of searching, and raising
        // emptyQuery makes any pending first-page answer be ignored.
        if (TextUtils.isEmpty(keyword)) {
            if (nothingView != null) {
                nothingView.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.hide();
            }
            if (loadingView != null) {
                loadingView.hide(getActivity());
            }
            emptyQuery = true;
        } else {
            loadFirstPage(keyword);
            // A real keyword clears emptyQuery so that the callbacks of the request just started
            // are allowed to update the views.
            emptyQuery = false;
        }
    }

    private void setupRecyclerView() {
        adapter = new SearchPostAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // With no item animator, the full reloads from notifyDataSetChanged redraw without change
        // animations.
        recyclerView.setItemAnimator(null);
        // Lets the recycled pool keep up to 16 spare holders of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void setupRefresh() {
        // Pull-to-refresh is off and load more is not automatic, so the next page is requested
        // only when the user drags the footer.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        refreshLayout.setFooterMaxDragRate(1.0f);
    }

    private void setupEmptyAndModel() {
        // The empty state's message, image and background are prepared once here, and the later
        // search callbacks only hide the view or call updateEmptyState.
        emptyView.showWithBackground("哎呦，什么都没有找到", R.mipmap.image_empty_placeholder_5, 0xfff8f8fb);
        loadingView.setBackgroundColor(0xfff8f8fb);

        // Because the model is scoped to this fragment, it keeps the keyword and paging offset
        // across configuration changes.
        viewModel = ViewModelProviders.of(this).get(SearchPostModel.class);
        // Starting true means no result is shown until onSearch receives a non-empty keyword.
        emptyQuery = true;
    }

    private void loadFirstPage(final String keyword) {
        if (loadingView != null) {
            loadingView.show(getActivity());
        }

        if (viewModel == null) {
            return;
        }
        // Both callbacks check emptyQuery first, so a result or failure for a keyword the user has
        // since cleared does not hide the blank view.
        viewModel.searchPosts(keyword, new SearchPostModel.ResultCallback() {
            @Override
            public void onLoaded(List<PostVisitable> postItems, boolean hasMore) {
                if (emptyQuery) {
                    return;
                }
                if (adapter != null) {
                    // Passing false keeps the clear row off for search results.
                    adapter.replaceItems(postItems, false);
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
                if (emptyQuery) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.hide(getActivity());
                }
                if (nothingView != null) {
                    nothingView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    // An empty or failed first page leaves the loading and blank views hidden and
                    // lets the empty view update itself.
                    emptyView.updateEmptyState();
                }
            }
        });

        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    private void loadNextPage() {
        // The next page uses the keyword and offset stored by the last searchPosts, and unlike the
        // first page its callbacks do not check emptyQuery.
        viewModel.loadMore(new SearchPostModel.ResultCallback() {
            @Override
            public void onLoaded(List<PostVisitable> postItems, boolean hasMore) {
                if (adapter != null) {
                    adapter.appendItems(postItems);
                }
                if (refreshLayout != null) {
                    // An empty page, or a count that has reached the total, ends paging with the
                    // footer's no-more-data state; with 40 of 45 loaded, paging stays open.
                    if (postItems.isEmpty() || !hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure() {
                // On failure the footer is only closed, not marked as having no more data, so
                // another drag retries from the same offset.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

}
