/*
 * Shows one page of a topic's post list, either hot or new, chosen by the type and topic id stored
 * in its arguments. onCreateContentView binds the views, sets up the list and a load-more-only
 * refresh layout, then reads the arguments and gets the ViewModel. The ViewModel holds the paging
 * cursor, so a first page from showPosts or loadPosts must come before loadNextPage. The first
 * page can be pushed in by a caller through showPosts or fetched here through loadPosts, either
 * lazily or forced by loadData. While attached, the fragment listens on EventBus and removes
 * deleted posts from the list.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.event.PostDeleteEvent;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicPostListFragment extends HeadScrollHelper {

    /**
     * Type and id travel in the arguments Bundle, so they are still there when the fragment is
     * recreated; initData reads them back with the same keys.
     */
    public static TopicPostListFragment newInstance(long topicId, int topicType) {
        Bundle args = new Bundle();
        args.putInt("key_topic_type", topicType);
        args.putLong("key_topic_id", topicId);

        TopicPostListFragment fragment = new TopicPostListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.topic_post_refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.topic_post_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.topic_post_empty_view)
    CustomEmptyView emptyView;

    private Unbinder unbinder;
    private TopicPostAdapter adapter;
    private TopicPostListModel model;

    private int topicType;
    private long topicId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check avoids registering twice. Registration lasts from attach to
        // detach, which is longer than the view's life, so deletePost can run while the views are
        // unbound.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_post_list, container, false);
        // Binding must come first because the init methods below use the bound views.
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        initRefreshLayout();
        // initData runs last and creates the model. Since the model only exists after
        // initRecyclerView has set the adapter, a non-null model also means the adapter is
        // non-null, which loadPosts relies on.
        initData();
        return view;
    }

    /**
     * force is false, so a page whose list already has items is not reloaded when it becomes
     * visible.
     */
    @Override
    protected void onLazyLoad() {
        // The detail's first page may come before this page has a view; then the page loads it.
        loadPosts(null, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null; load callbacks that arrive later check
        // refreshLayout and emptyView for null for this reason.
        unbinder.unbind();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void loadData(HeadScrollCallback callback) {
        // A forced load fetches the first page again even when posts are already shown, and it
        // reports completion to the head-scroll callback.
        loadPosts(callback, true);
    }

    private void initRecyclerView() {
        adapter = new TopicPostAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // The pool keeps up to 10 recycled views of view type 1, and up to 10 off-screen items
        // stay cached.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 10);
        recyclerView.setItemViewCacheSize(10);
    }

    private void initRefreshLayout() {
        // Pull-to-refresh is off, and load-more starts only when the user drags the footer, not
        // when the list reaches its end.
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

    private void initData() {
        // The ViewModel is scoped to this fragment, so the hot and new pages each keep their own
        // cursor.
        model = ViewModelProviders.of(this).get(TopicPostListModel.class);
        if (getArguments() != null) {
            topicType = getArguments().getInt("key_topic_type");
            topicId = getArguments().getLong("key_topic_id");

            // The empty view starts in its empty state and stays that way until a load or
            // showPosts hides it.
            emptyView.updateEmptyState();
            emptyView.setEmptyViewType(0);
        }
    }

    /**
     * Continues from the cursor the model stored after the last first-page or next-page response,
     * or that showPosts set.
     */
    private void loadNextPage() {
        model.loadNextPage(topicId, topicType, new TopicPostListModel.LoadCallback() {
            @Override
            public void onSuccess(List<PostVisitable> posts, boolean hasMore, int newPostNums) {
                if (adapter != null) {
                    adapter.appendPosts(posts);
                }
                if (refreshLayout != null) {
                    // When hasMore is false the footer moves to its no-more-data state, so further
                    // drags do not request another page.
                    if (hasMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onError() {
                // On error the load-more state still finishes, so the user can drag again to retry
                // the same cursor.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Pushes in a first page fetched elsewhere, and does nothing unless the view exists and posts
     * is non-null. An empty list shows the empty state but is still inserted. setQuery stores
     * nextCb and sortType so the next loadNextPage continues from this page.
     */
    public void showPosts(List<PostVisitable> posts, String nextCb, boolean hasMore, int sortType) {
        if (posts != null && model != null && adapter != null && refreshLayout != null && emptyView != null) {
            if (posts.isEmpty()) {
                emptyView.updateEmptyState();
            } else {
                emptyView.hide();
            }
            adapter.insertPosts(posts, true);
            model.setQuery(nextCb, sortType);
            refreshLayout.setEnableLoadMore(hasMore);
        }
    }

    public void loadPosts(HeadScrollCallback callback, boolean force) {
        if (model == null) {
            return;
        }
        // A non-forced load is skipped once the list has items, so a lazy load does not overwrite
        // posts already pushed by showPosts.
        if (!force && adapter.getItemCount() > 0) {
            return;
        }
        model.loadFirstPage(topicId, topicType, new TopicPostListModel.LoadCallback() {
            @Override
            public void onSuccess(List<PostVisitable> posts, boolean hasMore, int newPosts) {
                if (adapter != null) {
                    adapter.insertPosts(posts, true);
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(hasMore);
                }
                if (emptyView != null) {
                    emptyView.hide();
                }
                // The callback runs on both success and error, so a head-scroll caller is always
                // told the load has finished.
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError() {
                if (emptyView != null) {
                    emptyView.updateEmptyState();
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Delivered on the main thread; posts whose id matches are removed from the list of whichever
     * page is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(PostDeleteEvent event) {
        if (adapter == null || event == null) {
            return;
        }
        adapter.removePostsById(event.postId);
    }
}
