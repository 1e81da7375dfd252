/*
 * Shows one navigator tag's recommended post feed in a pull-to-refresh list, filling it first from
 * a disk cache and then from the network through RecommendListModel. When the cache is empty or
 * unreadable the refresh layout is triggered, and its listener fetches new posts; pulling up or
 * scrolling near the end appends more, and each refresh that returns posts and each successful
 * load-more rewrites the cache with the whole adapter list. The first visible position and its
 * pixel offset are kept in fields and written to shared preferences on pause, keyed by the tag's
 * ename. An exposure helper tracks which rows are on screen to start and stop video playback; it
 * is paused when the page is hidden or paused, and resumed when the list goes idle or new data
 * arrives. Event bus subscribers hide, delete or insert posts in the adapter.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayerManager;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.NewPostEvent;
import cn.galbelor.zuiyouLite.event.PostBlockedEvent;
import cn.galbelor.zuiyouLite.event.PostDeleteEvent;
import cn.galbelor.zuiyouLite.event.PostReportedEvent;
import cn.galbelor.zuiyouLite.event.TopicBlockedEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.exposure.ExposureCallback;
import cn.galbelor.zuiyouLite.ui.exposure.ExposureHelper;
import cn.galbelor.zuiyouLite.ui.exposure.ExposureTarget;
import cn.galbelor.zuiyouLite.ui.exposure.RecyclerExposure;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderOneVideo;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class FragmentRecommend extends BaseFragment {

    @BindView(R.id.recommend_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recommend_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.recommend_post_list)
    RecyclerView recyclerView;
    @BindView(R.id.iv_refresh_tip)
    TextView refreshStateText;
    @BindView(R.id.iv_refresh)
    ImageView refreshIcon;

    /**
     * Wraps the RecyclerView for the exposure helper; both are built in setupExposure and passed
     * together on every resume or scroll update.
     */
    private ExposureTarget exposureTarget;
    private ExposureHelper exposureHelper;
    private LinearLayoutManager layoutManager;
    private RecommendAdapter adapter;
    private RecommendListModel listModel;
    private Unbinder unbinder;
    private NavigatorTag navigatorTag;
    /**
     * One-shot refresh parameters set by the refresh icon; the next onRefresh uses and clears
     * them, otherwise it falls back to source "down" with autoRefresh false.
     */
    private RefreshRequest pendingRefresh;
    /**
     * Adapter position of the first visible row and that row's top in pixels, updated when
     * scrolling stops and persisted per tag in saveScrollPosition; a negative offset means the row
     * is partly scrolled off the top.
     */
    private int savedPosition = 0;
    private int savedOffset = 0;
    /**
     * Last visible range seen by the scroll listener, used only to decide whether the exposure
     * helper needs an onScrolling call.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    /**
     * The tag is stored as a parcelable argument under the same key that onCreate reads, so it is
     * kept when the fragment is recreated.
     */
    public static FragmentRecommend newInstance(NavigatorTag navTag) {
        FragmentRecommend fragment = new FragmentRecommend();
        Bundle args = new Bundle();
        args.putParcelable("key_navigator_tag", navTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Left null when no arguments were set; RecommendListModel.fetchPosts then reports failure
        // for every fetch.
        navigatorTag = getArguments() == null ? null : getArguments().getParcelable("key_navigator_tag");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Views must be bound before the setup methods below register listeners on them; unbind in
        // onDestroyView sets the fields back to null, which is why the async callbacks check each
        // view for null.
        unbinder = ButterKnife.bind(this, v);
        // The view model is scoped to this fragment, so it outlives view recreation; its tag must
        // be set before any fetch, because fetchPosts fails at once on a null tag.
        listModel = ViewModelProviders.of(this).get(RecommendListModel.class);
        listModel.setNavigatorTag(navigatorTag);
        setupRecyclerView();
        setupRefreshLayout();
        setupExposure();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exposureHelper != null) {
            // Playback tracking stops before the scroll position is persisted; saveScrollPosition
            // also completes all video players.
            exposureHelper.pause();
        }
        saveScrollPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // Position and offset are read from "recommend_" plus the tag's ename, with an "_offset"
        // suffix for the pixel value, matching the keys written in saveScrollPosition.
        savedPosition = AppServices.getCommonPrefs().getInt("recommend_" + navigatorTag.ename, 0);
        savedOffset = AppServices.getCommonPrefs().getInt("recommend_" + navigatorTag.ename + "_offset", 0);
        // The cache is read only into an empty adapter, so a fragment that still holds its list
        // does not reload or duplicate it.
        if (adapter != null && adapter.getItemCount() == 0) {
            listModel.loadFromCache(new RecommendListModel.LoadCallback() {
                @Override
                public void onSuccess(List<PostVisitable> posts) {
                    if (adapter != null && posts != null) {
                        if (posts.size() == 0) {
                            // An empty cache leaves nothing to show, so a refresh is started,
                            // which reaches refreshData through the onRefresh listener with source
                            // "down".
                            if (adapter != null && adapter.getItemCount() == 0 && refreshLayout != null) {
                                refreshLayout.autoRefresh();
                            }
                        } else {
                            adapter.addItems(posts, true);
                            reportExposureDelayed();
                            // Restoring is skipped for position 0 and for a saved position past
                            // the cached list; for example savedPosition 12 with 10 cached items
                            // stays at the top.
                            if (savedPosition > 0 && savedPosition < adapter.getItemCount() && layoutManager != null) {
                                layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
                            }
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // A missing or unreadable cache file also ends here, so on a first launch the
                    // empty list is filled by a network refresh.
                    if (adapter != null && adapter.getItemCount() == 0 && refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both visibility paths feed dispatchVisibility, which pauses or resumes exposure
        // tracking.
        dispatchVisibility(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is inverted so that true means visible; exposure resumes only if the user-visible
        // hint is also true.
        dispatchVisibility(!hidden);
    }

    @Override
    protected void restoreScrollPosition() {
        super.restoreScrollPosition();
        reportExposureDelayed();
        // Unlike loadData, only position 0 is excluded here, with no bound check against the item
        // count; the saved offset is applied with it.
        if (savedPosition > 0 && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
        }
    }

    @Override
    protected void saveScrollPosition() {
        super.saveScrollPosition();
        SharedPreferences.Editor editor = AppServices.getCommonPrefs().edit();
        // apply writes the values asynchronously; the keys match those read in loadData.
        editor.putInt("recommend_" + navigatorTag.ename, savedPosition);
        editor.putInt("recommend_" + navigatorTag.ename + "_offset", savedOffset);
        editor.apply();
        // Stops every video player so none keeps playing while the page is paused.
        JZVideoPlayerManager.completeAll();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new RecommendAdapter(getActivity(), navigatorTag);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // 关闭 RecyclerView 的默认刷新动画
        recyclerView.setItemAnimator(null);
        recyclerView.setAnimation(null);
        // Holders come from the pool set up by HolderCreator, and up to five off-screen rows keep
        // their views so they return without a new bind.
        HolderCreator.setupRecycledPool(recyclerView);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing below runs while the list is dragged or settling; exposure resumes and
                // the position is saved only once it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 列表转态变空闲态
                    if (exposureHelper != null) {
                        exposureHelper.resume(exposureTarget);
                    }
                    // 保存当前偏移
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    // Work is done only when the first visible row changed since the last idle
                    // state; the offset is the top of the first child, or 0 when the list has no
                    // children.
                    if (pos != savedPosition) {
                        savedPosition = pos;
                        if (layoutManager.getChildAt(0) != null) {
                            savedOffset = layoutManager.getChildAt(0).getTop();
                        } else {
                            savedOffset = 0;
                        }
                        // 接近底部时加载更多
                        if (adapter.getItemCount() - savedPosition <= 7) {
                            // For example 20 items with first visible position 13 leave 20 - 13 =
                            // 7, so more is loaded; at position 12 nothing is loaded.
                            loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateVisibleRange();
            }

            private void updateVisibleRange() {
                try {
                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                    // The stored range is compared with the fully visible bounds but replaced with
                    // the partly visible bounds, so the helper is notified only when those differ;
                    // any exception from the layout manager is printed and ignored.
                    if ((firstVisiblePosition != firstCompletelyVisibleItemPosition || lastVisiblePosition != lastCompletelyVisibleItemPosition)) {

                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                        if (exposureHelper != null) {
                            exposureHelper.onScrolling(exposureTarget);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupRefreshLayout() {
        // 设置下拉刷新回调
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@Nonnull RefreshLayout refreshLayout) {
                // All videos are stopped before new data replaces the list.
                JZVideoPlayerManager.completeAll();
                rotateRefreshIcon();
                // A request queued by the refresh icon is used once and cleared; manual pulls and
                // the autoRefresh calls from loadData or scrollToTopAndRefresh use source "down".
                if (pendingRefresh != null) {
                    refreshData(pendingRefresh.source, pendingRefresh.autoRefresh);
                    pendingRefresh = null;
                } else {
                    refreshData("down", false);
                }
            }
        });
        // 设置上拉加载更多回调
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                rotateRefreshIcon();
                loadMore();
            }
        });
        // The header may be dragged to twice its height, the footer only to its own height.
        refreshLayout.setHeaderMaxDragRate(2.0F);
        refreshLayout.setFooterMaxDragRate(1.0F);

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshLayout != null) {
                    // The list jumps to the top, and the refresh started here carries source
                    // "homebutton" through pendingRefresh.
                    recyclerView.scrollToPosition(0);
                    pendingRefresh = new RefreshRequest(false, "homebutton");
                    refreshLayout.autoRefresh();
                }
            }
        });
        // The empty view shows loading until the first refresh succeeds and hides it, or fails on
        // an empty list and shows an error.
        emptyView.showLoading();
    }

    private void refreshData(String source, boolean autoRefresh) {
        listModel.fetchPosts(source, autoRefresh, new RecommendListModel.LoadCallback() {
            @Override
            public void onSuccess(List<PostVisitable> posts) {
                if (refreshLayout != null) {
                    // Finishing with a 480 ms delay keeps the header on screen briefly before it
                    // closes.
                    refreshLayout.finishRefresh(480);
                }
                if (adapter != null) {
                    if (posts != null && posts.size() > 0) {
                        adapter.addItems(posts, true);
                        // The whole adapter list, not just the new posts, is written to the cache,
                        // replacing the previous file.
                        listModel.cacheList(adapter.getItems());
                        showRefreshTip(posts.size());
                        reportExposureDelayed();
                    } else {
                        // A null or empty result only shows the no-results tip and leaves the list
                        // as it was.
                        showRefreshTip(0);
                    }
                }
                if (emptyView != null) {
                    // The empty view is hidden on any success, even one that added no posts.
                    emptyView.hide();
                }
            }

            @Override
            public void onFailure() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // An error screen is shown only when there is nothing to display; a failed refresh
                // over existing posts keeps them.
                if (emptyView != null && adapter != null && adapter.getItemCount() == 0) {
                    emptyView.showError();
                }
            }
        });
    }

    /**
     * Fetches with source "up" and autoRefresh false; it is reached both from the load-more
     * listener and from the scroll listener near the end of the list.
     */
    private void loadMore() {
        // 上拉加载更多
        listModel.fetchPosts("up", false, new RecommendListModel.LoadCallback() {
            @Override
            public void onSuccess(List<PostVisitable> posts) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                if (adapter != null) {
                    // New posts are appended, then the full list is cached as after a refresh.
                    adapter.appendItems(posts);
                    listModel.cacheList(adapter.getItems());
                }
            }

            @Override
            public void onFailure() {
                if (refreshLayout != null) {
                    // Failure only closes the footer; nothing is retried.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void setupExposure() {
        // onItemVisible starts playback for the post at the reported position and preloads the
        // video in the row below; onItemHidden stops it.
        exposureTarget = new RecyclerExposure(recyclerView);
        ExposureCallback callback = new ExposureCallback() {
            @Override
            public void onItemVisible(int position, View targetChild) {
                // The view is looked up by position and the call is ignored if it is not laid out
                // or the views are gone.
                View view = layoutManager.findViewByPosition(position);
                if (view == null || recyclerView == null || adapter == null) {
                    return;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                PostVisitable visitable = adapter.getItem(position);
                if (visitable != null && visitable instanceof PostDataBean) {
                    PostDataBean post = (PostDataBean) visitable;
                    // Only PostViewHolder rows holding a PostDataBean are played; other rows and
                    // item types do nothing.
                    if (holder != null && holder instanceof PostViewHolder) {
                        ((PostViewHolder) holder).autoPlay(post);
                    }
                }
                // 如果下一个 item 是视频，提前预加载
                View next = layoutManager.findViewByPosition(position + 1);
                // Any exception from preloading is swallowed, so it does not break the handling of
                // the visible row.
                if (next != null) {
                    RecyclerView.ViewHolder nextHolder = recyclerView.getChildViewHolder(next);
                    try {
                        if (nextHolder instanceof PostViewHolderOneVideo) {
                            ((PostViewHolderOneVideo) nextHolder).preloadVideo();
                        }
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public void onItemHidden(int position, View targetChild) {
                // A hidden row may already be detached, so the given child is preferred and the
                // position lookup is the fallback.
                View view = targetChild == null ? layoutManager.findViewByPosition(position) : targetChild;
                if (view == null || recyclerView == null || adapter == null) {
                    return;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                PostVisitable visitable = adapter.getItem(position);
                if (visitable != null && visitable instanceof PostDataBean) {
                    PostDataBean post = (PostDataBean) visitable;
                    if (holder != null && holder instanceof PostViewHolder) {
                        ((PostViewHolder) holder).stopPlay(post);
                    }
                }
            }
        };
        exposureHelper = new ExposureHelper(callback) {
        };
    }

    private void dispatchVisibility(final boolean isVisibleToUser) {
        // Resuming needs both the argument and getUserVisibleHint to be true; every other case
        // pauses.
        if (isVisibleToUser && getUserVisibleHint()) {
            if (exposureHelper != null && exposureTarget != null) {
                exposureHelper.resume(exposureTarget);
            }
        } else if (exposureHelper != null) {
            exposureHelper.pause();
        }
    }

    /**
     * 页面可见时，延时 300ms 后恢复曝光检测
     */
    private void reportExposureDelayed() {
        // Nothing is scheduled while the page is not visible or the list view is gone; the
        // runnable checks the helper again because it runs later.
        if (!isPageVisible() || recyclerView == null) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exposureHelper != null) {
                    exposureHelper.resume(exposureTarget);
                }
            }
        }, 300);
    }

    private void showRefreshTip(int count) {
        if (refreshStateText == null) {
            return;
        }
        String tipText;
        // A count of 0 or less picks the no-results text; otherwise the count is shown, for
        // example 10 for ten new posts.
        if (count <= 0) {
            tipText = "暂无推荐，请稍后";
        } else {
            tipText = "已为您吐出" + count + "条内容";
        }
        refreshStateText.setText(tipText);
        refreshStateText.setVisibility(View.VISIBLE);
        // The tip is hidden again after 1000 ms on the main thread; the null check covers views
        // unbound in the meantime.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (refreshStateText != null)
                    refreshStateText.setVisibility(View.GONE);
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    private void rotateRefreshIcon() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 360f);
        // Repeat count 1 plays the spin twice, so two full turns of 500 ms each, one second in
        // total.
        animator.setRepeatCount(1);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Event handlers run on the main thread and only change the adapter; they skip when adapter is
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockTopic(TopicBlockedEvent topic) {
        if (adapter != null && topic != null) {
            adapter.hideTopic(topic.topicId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockPost(PostBlockedEvent blocked) {
        if (adapter != null && blocked != null) {
            adapter.hidePost(blocked.postId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reportPost(PostReportedEvent reported) {
        if (adapter != null && reported != null) {
            // A reported post is hidden the same way as a blocked one.
            adapter.hidePost(reported.postId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newPost(NewPostEvent newPost) {
        if (adapter != null && newPost.post != null) {
            // A new post is inserted only in the tag whose ename is "all", then the list scrolls
            // to the top to show it.
            if (navigatorTag != null && navigatorTag.ename.equals("all")) {
                adapter.addPost(newPost.post, true);
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(PostDeleteEvent delete) {
        if (adapter != null && delete != null) {
            adapter.deletePost(delete.postId);
        }
    }

    public void scrollToTopAndRefresh() {
        // The refresh starts only when the layout is idle or has just finished loading more, so an
        // ongoing refresh or load is not restarted; it uses the default source "down".
        if (refreshLayout != null
                && (refreshLayout.getState() == RefreshState.LoadFinish || refreshLayout.getState() == RefreshState.None)
                && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

}
