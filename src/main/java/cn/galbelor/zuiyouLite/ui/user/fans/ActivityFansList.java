/*
 * Screen that shows the fans of one member, whose id comes from the launch intent, as a paged
 * list. onCreate binds the views, builds the adapter, sets up the toolbar and pull-up loading,
 * then asks FansListModel for the first page. Later pages are fetched each time the refresh layout
 * fires load-more. Results arrive through ListCallback and are pushed into FansListAdapter, and
 * the same callbacks switch the loading, empty and footer states. The bound view fields are nulled
 * on destroy, which is why every callback checks them before use.
 */
package cn.galbelor.zuiyouLite.ui.user.fans;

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
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class ActivityFansList extends BaseActivity {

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

    private FansListModel model;
    private FansListAdapter adapter;
    private long memberId;
    private Unbinder unbinder;

    /**
     * The member id travels under the same key that initData reads, so the two must stay in step.
     */
    public static void start(Context context, long memberId) {
        Intent intent = new Intent(context, ActivityFansList.class);
        intent.putExtra("key_member_id", memberId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        unbinder = ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields; a model callback arriving after this finds nulls
        // and skips its UI updates.
        unbinder.unbind();
    }

    private void initData() {
        // A missing extra falls back to 0.
        memberId = getIntent().getLongExtra("key_member_id", 0L);

        // Order matters: the adapter must exist before loadFirstPage, because its callback writes
        // into the adapter.
        initRecyclerView();
        initViews();
        loadFirstPage();
    }

    private void initRecyclerView() {
        adapter = new FansListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // No item animator; updateData calls notifyDataSetChanged, so rows change without
        // animation.
        recyclerView.setItemAnimator(null);
        // Keeps up to 16 recycled holders of view type 0. That is the adapter's only type, since
        // it never overrides getItemViewType.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void initViews() {
        toolbar.setTitleWithColor("粉丝", R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int position) {
                // Only a click reported as position 1 closes the screen; all other positions are
                // ignored.
                if (position == 1) {
                    finish();
                }
            }
        });

        refreshLayout.setEnableHeaderTranslationContent(false);
        // Pull-down refresh is off; only pull-up load-more is used.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        refreshLayout.setFooterMaxDragRate(1.0f);

        // The empty view's message depends on whether the member shown is the signed-in user. It
        // stays visible until a first page arrives.
        emptyView.showWithInfo(memberId == AppServices.getUserState().getUserId() ? "你的粉丝还在路上" : "他的粉丝还在路上", R.mipmap.image_empty_placeholder_4);
    }

    private void loadFirstPage() {
        // Obtained through ViewModelProviders, so the model is scoped to this activity and keeps
        // its paging offset between loadFirstPage and loadNextPage.
        model = ViewModelProviders.of(this).get(FansListModel.class);
        loadingView.show(this);
        model.loadFirstPage(memberId, new FansListModel.ListCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> memberInfoList, boolean hasMore) {
                if (adapter != null) {
                    // Passing true makes the adapter replace its list rather than append to it.
                    adapter.updateData(memberInfoList, true);
                }

                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(hasMore);
                }

                if (loadingView != null) {
                    loadingView.hide(ActivityFansList.this);
                }

                if (emptyView != null) {
                    emptyView.hide();
                }
            }

            @Override
            public void onError() {
                if (loadingView != null) {
                    loadingView.hide(ActivityFansList.this);
                }

                if (emptyView != null) {
                    // The model also reports an empty first page as an error, so this path covers
                    // a member with no fans as well.
                    emptyView.updateEmptyState();
                }
            }
        });
    }

    private void loadNextPage() {
        model.loadNextPage(memberId, new FansListModel.ListCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> memberInfoList, boolean hasMore) {
                if (adapter != null) {
                    adapter.updateData(memberInfoList, false);
                }

                if (refreshLayout != null) {
                    // An empty page, or a response whose more flag is not 1, switches the footer
                    // to the no-more-data state.
                    if (!memberInfoList.isEmpty() && hasMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onError() {
                if (refreshLayout != null) {
                    // A failed page only closes the footer and leaves load-more enabled; the
                    // model's offset is unchanged, so the next pull repeats the same request.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

}
