/*
 * Shows the user search page: with no keyword it lists the saved history of opened users plus a
 * clear row, and with a keyword it lists paged search results from SearchUserModel.
 * createContentView binds the views, builds the adapter and the refresh layout, and fetches the
 * view model. After that, onSearch chooses between loadHistory and search, and dragging the footer
 * calls loadMore. The hasQueried and emptyQuery flags are read by the asynchronous callbacks, so
 * answers that arrive after the keyword was cleared are dropped and the history list is not
 * overwritten. Tapping a row starts saving it to history and opens the member page.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.user;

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
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchBaseFragment;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;
import cn.galbelor.zuiyouLite.widget.overlay.CommonDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class FragmentSearchUser extends SearchBaseFragment {

    public static FragmentSearchUser newInstance() {
        return new FragmentSearchUser();
    }

    private Unbinder unbinder;

    /**
     * True once onSearch has run, so a later loadData does not replace the current results with
     * history.
     */
    private boolean hasQueried;
    /**
     * True while the keyword is empty; the search and loadMore callbacks return early while it is
     * set, so a late answer for an old keyword cannot replace the history list.
     */
    private boolean emptyQuery;

    private SearchUserAdapter adapter;
    private SearchUserModel searchModel;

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

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_layout, container, false);
        // Must come before the init calls, since they use the bound recyclerView, refreshLayout,
        // emptyView and loadingView.
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        initRefreshLayout();
        initEmptyView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; answers from the model may still arrive afterwards, which
        // is why each callback checks the views for null before touching them.
        unbinder.unbind();
    }

    @Override
    protected void loadData() {
        // Only the first load before any query shows history; after onSearch the list already
        // reflects the latest keyword.
        if (!hasQueried) {
            loadHistory();
        }
    }

    @Override
    public void onSearch(String keyword) {
        // An empty or null keyword goes back to history; e.g. clearing "abc" from the box reloads
        // history and sets emptyQuery, so the pending answer for "abc" is ignored.
        if (TextUtils.isEmpty(keyword)) {
            loadHistory();
            emptyQuery = true;
        } else {
            search(keyword);
            emptyQuery = false;
        }
        hasQueried = true;
    }

    private void initRecyclerView() {
        adapter = new SearchUserAdapter(getActivity());
        adapter.setListener(new SearchUserAdapter.ItemListener() {
            @Override
            public void onItemClick(MemberInfoBean item) {
                // searchModel is set in initEmptyView, which runs after this listener is built, so
                // it is read at click time.
                if (searchModel != null) {
                    // Saving runs in the background and moves this member to the front of the
                    // history file.
                    searchModel.addHistory(item);
                }
                if (getContext() != null) {
                    MemberActivity.start(getContext(), item, item.id);
                }
            }

            @Override
            public void onClearClick() {
                showClearHistoryDialog();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // View type 0 is the user row; up to 16 spare user rows are kept for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void showClearHistoryDialog() {
        new CommonDialog.CommonDialogBuilder(getContext(), "提醒", "确认清空历史记录？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empties the adapter and deletes the history file, then shows the nothing
                        // view since nothing is left to list.
                        if (adapter != null) {
                            adapter.clearMembers();
                        }
                        if (searchModel != null) {
                            searchModel.clearHistory();
                        }
                        if (nothingView != null) {
                            nothingView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void initRefreshLayout() {
        // Paging starts only when the user drags the footer, and pull-to-refresh at the top is
        // off; load more itself is switched on by search and off by loadHistory.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                loadMore();
            }
        });
        refreshLayout.setFooterMaxDragRate(1.0f);
    }

    private void initEmptyView() {

        emptyView.showWithBackground("哎呦，什么都没有找到", R.mipmap.image_empty_placeholder_5, 0xFFF8F8FB);
        loadingView.setBackgroundColor(0xFFF8F8FB);

        // The model holds the keyword and paging offset that loadMore relies on, and is scoped to
        // this fragment.
        searchModel = ViewModelProviders.of(this).get(SearchUserModel.class);

        // Resets the flags so a freshly built view starts on history.
        hasQueried = false;
        emptyQuery = true;
    }

    private void loadHistory() {
        if (searchModel == null) {
            return;
        }

        searchModel.loadHistory(new SearchUserModel.ResultCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> members, boolean hasMore) {
                if (adapter != null) {
                    // true adds the clear-history row after the members; an empty or unreadable
                    // history goes to onFailed below instead, which shows the nothing view.
                    adapter.setMembers(members, true);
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
            public void onFailed() {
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
            // History is one unpaged list, so footer loading is turned off; search turns it back
            // on.
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void search(String keyword) {
        if (searchModel == null) {
            return;
        }

        if (loadingView != null) {
            // The loading view covers the list until onLoaded or onFailed hides it.
            loadingView.show(getActivity());
        }

        searchModel.search(keyword, new SearchUserModel.ResultCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> members, boolean hasMore) {
                // emptyQuery is read when the answer arrives, not when it was requested, so an
                // answer that lands after the keyword was cleared is dropped.
                if (emptyQuery) {
                    return;
                }
                if (adapter != null) {
                    // false drops the clear-history footer for search results; an empty result
                    // never reaches here, since the model reports it through onFailed.
                    adapter.setMembers(members, false);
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
            public void onFailed() {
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
                    // Both an empty result and a network error end here, switching to the empty
                    // view.
                    emptyView.updateEmptyState();
                }
            }
        });

        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    private void loadMore() {

        // Uses the keyword and offset the model kept from the last search.
        searchModel.loadMore(new SearchUserModel.ResultCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> members, boolean hasMore) {
                if (emptyQuery) {
                    return;
                }
                if (adapter != null) {
                    adapter.appendMembers(members);
                }
                if (refreshLayout != null) {
                    // Ends paging when the page is empty or all results are loaded; e.g. with
                    // total 45 and pages of 20, 20 and 5, hasMore is true, true, false, so the
                    // third page shows the no-more-data footer.
                    if (!members.isEmpty() && hasMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (emptyQuery) {
                    return;
                }
                if (refreshLayout != null) {
                    // A failure only ends the loading state, so the user can drag again to retry
                    // from the same offset.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

}
