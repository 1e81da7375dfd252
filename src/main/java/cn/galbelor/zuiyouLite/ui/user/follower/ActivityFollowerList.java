/*
 * Shows the list of members that one member follows, as a list the user can page through. start
 * puts the member id in the launch intent. onCreate binds the views, builds the adapter, sets up
 * the toolbar, the footer-only refresh layout and the empty view, and then asks FollowerListModel
 * for the first page. Dragging the footer asks the model for the next page, which is appended to
 * the adapter. Follow-status events remove members who are no longer followed and show or hide the
 * empty view by the count left.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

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
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.event.FollowStatusEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFollowerList extends BaseActivity {

    /**
     * Assigned in loadFollowers. loadMore uses it without a check, so it relies on the first load
     * having run. That holds because load-more is only enabled by a first-page result.
     */
    private FollowerListModel model;
    private FollowerListAdapter adapter;
    /**
     * The id of the member whose follow list is shown. It is 0 when the intent carries no id, and
     * it is compared with the signed-in user's id to pick the empty text and the endpoint.
     */
    private long memberId;

    @BindView(R.id.member_list_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_list_loading_view)
    CustomLoadingView loadingView;
    @BindView(R.id.member_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.member_list_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.member_list_toolbar)
    CommonToolbar toolbar;

    private Unbinder unbinder;

    public static void start(Context context, long memberId) {
        Intent intent = new Intent(context, ActivityFollowerList.class);
        intent.putExtra("key_member_id", memberId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        // Binding has to come before initData, because every @BindView field is null until
        // ButterKnife fills it.
        unbinder = ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets the bound view fields to null. Network callbacks that arrive later therefore
        // find nulls, which is why each callback checks every view before using it.
        unbinder.unbind();
    }

    private void initData() {
        memberId = getIntent().getLongExtra("key_member_id", 0);
        initRecyclerView();
        initViews();
        loadFollowers();
    }

    private void initRecyclerView() {
        adapter = new FollowerListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemRemoved calls made on unfollow change the list
        // without any animation.
        recyclerView.setItemAnimator(null);
        // The adapter never overrides the view type, so every row is type 0. This lets the pool
        // keep up to 16 spare rows for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void initViews() {
        toolbar.setTitleWithColor("关注", R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int position) {
                // Position 1 is the only toolbar position handled here, and it closes the screen.
                if (position == 1) {
                    finish();
                }
            }
        });
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Pull-to-refresh is off, so the footer's load-more is the only gesture this layout uses.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.setFooterMaxDragRate(1.0F);
        // The empty text differs between the current user's own list and someone else's
        emptyView.showWithInfo(
                memberId == AppServices.getUserState().getUserId() ? "谁都不关注，你也太高冷了" : "啥也不关注，他也太高冷了",
                R.mipmap.image_empty_placeholder_5
        );
    }

    private void loadFollowers() {
        // The ViewModel is tied to this activity. Its offset cursor is what later loadMore calls
        // continue from.
        model = ViewModelProviders.of(this).get(FollowerListModel.class);
        loadingView.show(this);
        model.loadFollowers(memberId, new FollowerListModel.Callback() {
            @Override
            public void onResult(List<MemberInfoBean> memberList, boolean hasMore) {
                if (adapter != null) {
                    // true replaces whatever rows exist with the first page.
                    adapter.setData(memberList, true);
                }
                if (refreshLayout != null) {
                    // Load-more is enabled only when the response's more flag was 1. A single-page
                    // list never shows the footer.
                    refreshLayout.setEnableLoadMore(hasMore);
                }
                if (loadingView != null) {
                    loadingView.hide(ActivityFollowerList.this);
                }
                if (emptyView != null) {
                    emptyView.hide();
                }
            }

            @Override
            public void onError() {
                if (loadingView != null) {
                    loadingView.hide(ActivityFollowerList.this);
                }
                if (emptyView != null) {
                    emptyView.updateEmptyState();
                }
            }
        });
    }

    private void loadMore() {
        model.loadMoreFollowers(memberId, new FollowerListModel.Callback() {
            @Override
            public void onResult(List<MemberInfoBean> memberList, boolean hasMore) {
                if (adapter != null) {
                    // false appends. An empty page leaves the rows untouched, because setData
                    // ignores empty input.
                    adapter.setData(memberList, false);
                }
                if (refreshLayout != null) {
                    // For example, a page of 20 members with more set to 1 just closes the footer
                    // so the next drag fetches again. An empty page, or more set to 0, puts the
                    // footer in its no-more-data state.
                    if (!memberList.isEmpty() && hasMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onError() {
                if (refreshLayout != null) {
                    // The footer is closed without the no-more-data state, so the user can drag
                    // again. The model's offset did not move, so the retry asks for the same page.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    // Drops a member from the list once they are no longer followed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChanged(FollowStatusEvent event) {
        // Only events with followed false act. Follow events and events that arrive before the
        // adapter exists are ignored.
        if (event != null && adapter != null && !event.followed) {
            // The returned count decides the empty view. Removing the last row shows the empty
            // state, and any rows left keep it hidden.
            int memberListSize = adapter.removeMember(event.memberId);
            if (emptyView != null) {
                if (memberListSize == 0) {
                    emptyView.updateEmptyState();
                } else {
                    emptyView.hide();
                }
            }
        }
    }
}
