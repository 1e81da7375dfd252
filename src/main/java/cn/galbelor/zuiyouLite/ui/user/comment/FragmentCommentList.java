/*
 * User tab page that lists a member's comments, driven by CommentListModel. onLazyLoad creates the
 * view model, and loadData does nothing before then. loadData replaces the adapter contents with
 * the first page, while footer load-more runs loadMoreComments, which appends pages using the
 * model's stored cursor. EventBus registration lasts from onAttach to onDetach, so delete and
 * new-comment events update the list while the fragment is attached.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.event.DeleteCommentEvent;
import cn.galbelor.zuiyouLite.event.NewCommentEvent;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.ui.user.UserTabPage;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCommentList extends UserTabPage {

    /**
     * The member id travels in the arguments so it survives fragment recreation; onCreate reads it
     * back.
     */
    public static FragmentCommentList newInstance(long memberId) {
        Bundle args = new Bundle();
        args.putLong("key_member_id", memberId);
        FragmentCommentList fragment = new FragmentCommentList();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled by the generated binding in onCreateContentView and nulled in onDestroyView, which is
     * why the async callbacks check these fields for null.
     */
    @BindView(R.id.member_comment_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_comment_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.member_comment_list)
    RecyclerView recyclerView;

    private UserCommentAdapter adapter;
    private CommentListModel viewModel;
    /**
     * Stays 0 unless the arguments or setMemberId supply an id.
     */
    private long memberId;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check prevents a second registration, which EventBus rejects with an
        // exception.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            memberId = getArguments().getLong("key_member_id");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        // The unbinder is kept so onDestroyView can release the view references.
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        initRefreshLayout();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bound views lets late callbacks see null instead of views from a destroyed
        // hierarchy.
        unbinder.unbind();
    }

    @Override
    protected void onLazyLoad() {
        // Scoped to this fragment, so the same model and its paging cursor are returned across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(CommentListModel.class);
        loadData(null);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    // A non-null callback means a pull from the header, which bypasses the cache
    @Override
    public void loadData(final HeadScrollHelper.HeadScrollCallback callback) {
        // Calls made before onLazyLoad are dropped.
        if (viewModel != null) {
            viewModel.loadComments(memberId, callback != null, new CommentListModel.CommentListCallback() {
                @Override
                public void onLoaded(List<CommentListJson.ComposeComment> composeCommentList, boolean more) {
                    if (adapter != null) {
                        // The first page replaces the list rather than appending to it.
                        adapter.setData(composeCommentList);
                    }
                    if (emptyView != null) {
                        emptyView.hide();
                    }
                    if (refreshLayout != null) {
                        // Footer load-more stays enabled only while the server reports more pages.
                        refreshLayout.setEnableLoadMore(more);
                    }
                    if (callback != null) {
                        // The header callback is completed on both outcomes so its scroll state is
                        // always released.
                        callback.onComplete();
                    }
                }

                @Override
                public void onEmpty() {
                    if (emptyView != null) {
                        // On an empty result the adapter keeps its current items.
                        emptyView.updateEmptyState();
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        }
    }

    @Override
    public void setMemberId(long memberId) {
        // Stores the id and reloads; before onLazyLoad only the id is stored.
        this.memberId = memberId;
        loadData(null);
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            // Clears the list and deletes the cache without loading, so the next non-forced load
            // for the signed-in user goes to the network.
            adapter.clearData();
        }
        if (viewModel != null) {
            viewModel.deleteCache();
        }
    }

    private void initRecyclerView() {
        adapter = new UserCommentAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Without an item animator, replaced and removed items change without animation.
        recyclerView.setItemAnimator(null);
        // Keeps up to 10 recycled views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Pull-to-refresh on this layout is off; only its footer loading is used.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreComments();
            }
        });

        // Limits how far the footer can be dragged to a rate of 1.0.
        refreshLayout.setFooterMaxDragRate(1.0F);

        // The empty view's text and image are set once here, at view setup.
        emptyView.showWithInfo("看帖不发言，泡妞没有钱", R.mipmap.image_empty_placeholder_3);
        emptyView.setEmptyViewType(0);
    }

    private void loadMoreComments() {
        viewModel.loadMore(memberId, new CommentListModel.CommentListCallback() {
            @Override
            public void onLoaded(List<CommentListJson.ComposeComment> composeCommentList, boolean more) {
                if (adapter != null) {
                    adapter.appendData(composeCommentList);
                }
                if (refreshLayout != null) {
                    // Either an empty page or more == false ends paging in the footer.
                    if (composeCommentList.isEmpty() || !more) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onEmpty() {
                if (refreshLayout != null) {
                    // A failure only stops the footer, and load-more stays enabled, so the user
                    // can try again.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteComment(DeleteCommentEvent deletedEvent) {
        if (adapter != null && deletedEvent != null) {
            int count = adapter.removeComment(deletedEvent.commentId);
            // A returned count of 0 is treated as an emptied list and triggers the empty state.
            if (count == 0 && emptyView != null) {
                emptyView.updateEmptyState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newComment(NewCommentEvent newCommentEvent) {
        if (viewModel != null && newCommentEvent != null) {
            // Reloads with a null callback, so for the signed-in member the cached list is used
            // when it is valid.
            loadData(null);
        }
    }
}
