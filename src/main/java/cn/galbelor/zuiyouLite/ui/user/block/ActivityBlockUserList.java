/*
 * Screen listing blocked users, paged from BlockUserListModel into a UserListAdapter, with
 * pull-to-refresh off and more pages loaded from the footer. Unlike the topic screen, tapping
 * unblock only hands the request to the model. The row leaves the list when a BlockUserEvent with
 * blocked false reaches onUserUnblocked, which is also what UserActions.unblockUser posts.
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
import cn.galbelor.zuiyouLite.event.BlockUserEvent;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 屏蔽用户列表界面
 *
 */
public class ActivityBlockUserList extends BaseActivity {

    //ui
    @BindView(R.id.block_user_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.block_user_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.block_user_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.block_user_toolbar)
    CommonToolbar toolbar;

    //vm and view
    private Unbinder unbinder;
    private UserListAdapter adapter;
    /**
     * Created in initToolbar; initViews runs that step before observeBlockedUsers, which uses it
     * without a check.
     */
    private BlockUserListModel viewModel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityBlockUserList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user_list);
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before the superclass teardown; later callbacks null-check the views
        // for that reason.
        unbinder.unbind();
        super.onDestroy();
    }

    private void initViews() {
        initRefreshLayout();
        initRecyclerView();
        initToolbar();
        observeBlockedUsers();
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreBlockedUsers();
            }
        });
        refreshLayout.setFooterMaxDragRate(1f);
    }

    private void initRecyclerView() {
        adapter = new UserListAdapter(this);
        adapter.setOnBlockListener(new UserListAdapter.OnUserBlockListener() {

            @Override
            public void onBlockClick(long memberId) {
                // The row is not removed here; removal waits for the BlockUserEvent handled in
                // onUserUnblocked.
                viewModel.unblockUser(ActivityBlockUserList.this, memberId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Up to 16 recycled views of type 0 are kept; with no item animator, removals apply
        // instantly.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void initToolbar() {
        toolbar.setTitleWithColor("屏蔽用户列表", R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int action) {
                // Only action 1 is handled; others are ignored.
                switch (action) {
                    // 左侧返回按钮
                    case 1:
                        finish();
                        break;
                }
            }
        });

        // The empty view is configured before any data arrives; onUsers hides it and onEmpty
        // updates it.
        emptyView.showWithInfo("暂时没有屏蔽的用户", R.mipmap.image_empty_placeholder_3);
        viewModel = ViewModelProviders.of(this).get(BlockUserListModel.class);
    }

    private void observeBlockedUsers() {
        viewModel.refreshUsers(new BlockUserListModel.UserListCallback() {
            @Override
            public void onUsers(List<MemberInfoBean> data, boolean hasNext) {
                // For the first page addUsers gets true, and the footer is enabled only if more
                // pages exist.
                if (adapter != null) {
                    adapter.addUsers(data, true);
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

    private void loadMoreBlockedUsers() {
        viewModel.loadMoreUsers(new BlockUserListModel.UserListCallback() {
            @Override
            public void onUsers(List<MemberInfoBean> data, boolean hasNext) {
                if (adapter != null) {
                    adapter.addUsers(data, false);
                }
                if (refreshLayout != null) {
                    // data must be non-null here since isEmpty is called on it; an empty page or
                    // hasNext false marks no more data and stops further loads.
                    if (!data.isEmpty() && hasNext) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onEmpty() {
                // An empty result ends loading without marking no more data, so another pull
                // retries.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Runs on the main thread, so the adapter is touched on the UI thread whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUnblocked(BlockUserEvent blockUserEvent) {
        // Events with blocked true, such as those from UserActions.blockUser, are ignored; only
        // unblocks remove a row.
        if (adapter != null && blockUserEvent != null && !blockUserEvent.blocked) {
            // removeUser returns the rows left, and at 0 the empty state is shown; for example,
            // unblocking the only row returns 0 and the empty view updates.
            int count = adapter.removeUser(blockUserEvent.memberId);
            if (count == 0 && emptyView != null) {
                emptyView.updateEmptyState();
            }
        }
    }
}
