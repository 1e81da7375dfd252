/*
 * Shows one member's posts or liked posts in a paged list, choosing the list kind and member id
 * from the fragment arguments. onCreateContentView must run first: it binds the views, reads the
 * arguments, and creates the model, adapter and footer, and until then the model is null and every
 * load returns early. The first page comes through RefreshCallback, which replaces the adapter
 * contents. Later pages come from the load-more footer, which appends. While attached, the page
 * also listens on the default EventBus, dropping deleted posts and putting new posts at the top of
 * the user's own post list.
 */
package cn.galbelor.zuiyouLite.ui.user.post;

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
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.event.PostDeleteEvent;
import cn.galbelor.zuiyouLite.event.NewPostEvent;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;
import cn.galbelor.zuiyouLite.ui.user.UserTabPage;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class FragmentPostList extends UserTabPage {

    @BindView(R.id.member_post_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_post_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.member_post_empty_view)
    CustomEmptyView emptyView;

    private PostListAdapter adapter;
    private PostListModel model;

    private MemberDetailType detailType;
    private long memberId;
    // setMemberId 早于页面创建时加载不了，留给 onLazyLoad
    private boolean loadPending;
    private Unbinder unbinder;

    public FragmentPostList() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus throws if the same subscriber registers twice, so a repeated attach is guarded
        // here.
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

    /**
     * The two keys written here must match the ones initData reads back.
     */
    public static FragmentPostList newInstance(long memberId, @Nonnull MemberDetailType detailType) {
        Bundle args = new Bundle();
        args.putSerializable("key_detail_type", detailType);
        args.putLong("key_member_id", memberId);
        FragmentPostList fragment = new FragmentPostList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_list, container, false);
        // Views are bound before the init steps because those steps use the bound fields. initData
        // runs first because the adapter and the empty-view text both depend on detailType.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initRecyclerView();
        initRefreshLayout();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the three view fields, which is why the model callbacks check
        // refreshLayout and emptyView for null before using them.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    protected void onLazyLoad() {
        // Liked lists always load on first show. Post lists load here only if setMemberId arrived
        // while the model was still null.
        if (detailType.equals(MemberDetailType.MEMBER_LIKED_POST) || detailType.equals(MemberDetailType.MY_LIKED_POST) || loadPending) {
            loadData(null);
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    private void initData() {
        if (getArguments() != null) {
            this.detailType = (MemberDetailType) getArguments().getSerializable("key_detail_type");
            this.memberId = getArguments().getLong("key_member_id");
        }
        this.model = ViewModelProviders.of(this).get(PostListModel.class);
    }

    private void initRecyclerView() {
        this.adapter = new PostListAdapter(getActivity(), detailType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(this.adapter);
        recyclerView.setItemAnimator(null);
        // Lets the shared pool keep up to 10 recycled views of view type 1.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 10);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Pull-to-refresh is off. Load more starts off too, and is switched on later only by
        // RefreshCallback or restoreState, based on hasMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 请求更多的
                loadMorePosts();
            }
        });
        refreshLayout.setFooterMaxDragRate(1.0F);
        refreshLayout.setEnableLoadMore(false);

        if (detailType != null) {
            switch (detailType) {
                case MY_POST:
                    emptyView.showWithInfo("快发个图给大伙儿助助兴", R.mipmap.image_empty_placeholder_2);
                    break;
                case MEMBER_POST:
                    emptyView.showWithInfo("快让他发个图给大家助助兴", R.mipmap.image_empty_placeholder_2);
                    break;
                case MEMBER_LIKED_POST:
                case MY_LIKED_POST:
                    emptyView.showWithInfo("看帖不点赞，睫毛都得断", R.mipmap.image_empty_placeholder_3);
                    break;
            }
            emptyView.setEmptyViewType(0);
        }
    }

    private void loadMorePosts() {
        if (model == null || detailType == null) {
            return;
        }
        // Guests never request further pages.
        if (!AppServices.getUserState().isGuest()) {
            model.loadMorePosts(detailType, memberId, new PostListModel.PostListCallback() {
                @Override
                public void onPostsLoaded(List<PostVisitable> posts, boolean hasMore) {
                    if (adapter != null) {
                        adapter.appendPosts(posts);
                    }
                    if (refreshLayout != null) {
                        // For example, 20 posts with hasMore true finish normally and allow
                        // another pull. An empty list, or hasMore false, marks the footer as
                        // having no more data.
                        if (!posts.isEmpty() && hasMore) {
                            refreshLayout.finishLoadMore();
                        } else {
                            // 如果是空 或者 hasMore == false 都不允许再上拉加载
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }

                @Override
                public void onEmpty() {
                    //处理空的情况
                    if (refreshLayout != null) {
                        // An empty result here ends the load without the no-more-data mark, so the
                        // footer can be pulled again.
                        refreshLayout.finishLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void loadData(HeadScrollHelper.HeadScrollCallback callback) {
        if (model == null || detailType == null)
            return;
        // The third argument only tells the model whether a head-scroll callback was given. The
        // refresh callback always reports back through that callback, whether posts arrived or
        // not.
        model.refreshPosts(detailType, memberId, callback != null, new RefreshCallback(callback));
    }

    @Override
    public void setMemberId(long memberId) {
        this.memberId = memberId;
        // When the view is not created yet, model is null, so the loadData call below does nothing
        // and the load waits for onLazyLoad.
        loadPending = model == null;
        loadData(null);
    }

    @Override
    public void refresh() {
        // This only clears the shown posts and the model caches. Nothing is fetched again until
        // loadData is called.
        if (adapter != null) {
            adapter.clearPosts();
        }
        if (model != null) {
            model.deleteCaches();
        }
    }

    /**
     * Puts back a previously loaded list without asking the model for posts, and hands the
     * timestamp to the model through setLastTime.
     */
    public void restoreState(long memberId, List<PostVisitable> visitables, long timestamp, boolean hasMore) {
        if (adapter != null) {
            adapter.insertPosts(visitables, true);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(hasMore);
        }
        if (model != null) {
            model.setLastTime(timestamp);
        }
        this.memberId = memberId;
    }

    public enum MemberDetailType implements Serializable {
        MEMBER_LIKED_POST(HolderCreator.PostFromType.FROM_USER_LIKED_POST),
        MEMBER_POST(HolderCreator.PostFromType.FROM_USER_POST),
        MY_LIKED_POST(HolderCreator.PostFromType.FROM_MY_LIKED_POST),
        MY_POST(HolderCreator.PostFromType.FROM_MY_POST);

        /**
         * The holder source type that goes with each list kind.
         */
        HolderCreator.PostFromType fromType;

        MemberDetailType(HolderCreator.PostFromType fromType) {
            this.fromType = fromType;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(PostDeleteEvent event) {
        if (adapter == null || event == null)
            return;

        // When removePostsById returns 0, the empty view re-checks whether it should show.
        if (adapter.removePostsById(event.postId) == 0 && emptyView != null) {
            emptyView.updateEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newPost(NewPostEvent event) {
        if (adapter == null || event.post == null)
            return;
        // Only the user's own post list takes new posts. The post is added and the list scrolls to
        // the top so it is seen.
        if (MemberDetailType.MY_POST == detailType) {
            adapter.addPost(event.post, true);
            if (recyclerView != null) recyclerView.scrollToPosition(0);
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }


    /**
     * Handles a first-page load. A result replaces the list, sets load-more from hasMore and hides
     * the empty view. No result lets the empty view update instead.
     */
    class RefreshCallback implements PostListModel.PostListCallback {
        final HeadScrollHelper.HeadScrollCallback callback;

        RefreshCallback(HeadScrollHelper.HeadScrollCallback headScrollCallback) {
            this.callback = headScrollCallback;
        }

        public void onPostsLoaded(List<PostVisitable> posts, boolean hasMore) {
            if (adapter != null) {
                adapter.insertPosts(posts, true);
            }
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(hasMore);
            }
            if (emptyView != null) {
                emptyView.hide();
            }
            // The head-scroll callback is completed on both the success and empty paths, so a
            // waiting scroll gesture always ends.
            if (this.callback != null) {
                this.callback.onComplete();
            }
        }

        public void onEmpty() {
            if (emptyView != null) {
                emptyView.updateEmptyState();
            }
            if (this.callback != null) {
                this.callback.onComplete();
            }
        }
    }
}
