/*
 * Shows the notifications tab: a list of notices, with a login or empty prompt in its place when
 * needed. createContentView inflates the layout, binds the views and runs setupRecycler, which
 * starts in state 1 and creates the NotificationAdapter. Each resume re-applies the prompt text,
 * then shows the prompt for a guest or calls loadData for a signed-in user. loadData and
 * notifyEvent both refresh the adapter with a callback that hides the empty view when results
 * exist and shows it when none do. A NotifyEvent refreshes at once only when the list is visible
 * and attached.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.push.ChatSessionManager;
import cn.galbelor.zuiyouLite.push.event.NotifyEvent;
import cn.galbelor.zuiyouLite.push.listener.PushStateListener;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.message.adapter.NotificationAdapter;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.StateLayout;
import cn.galbelor.zuiyouLite.widget.animators.FadeSlideItemAnimator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentNotification extends BaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.state)
    StateLayout mStateLayout;
    @BindView(R.id.custom_empty_view)
    CustomEmptyView customEmptyView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    private NotificationAdapter adapter;

    public static FragmentNotification newInstance() {
        return new FragmentNotification();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify, container, false);
        ButterKnife.bind(this, view);
        setupRecycler();
        return view;
    }

    @Override
    protected void loadData() {
        // Skipped until setupRecycler has created the adapter and the views are bound.
        if (adapter != null && mStateLayout != null) {
            adapter.refresh(new NotificationAdapter.EmptyStateListener() {
                @Override
                public void onNotEmpty() {
                    if (customEmptyView != null) {
                        customEmptyView.hide();
                    }
                }

                @Override
                public void onEmpty() {
                    if (customEmptyView != null) {
                        customEmptyView.updateEmptyState();
                    }
                }
            });
            // Set to 0 as soon as the refresh is requested, before either callback fires. After
            // that, only the callbacks decide whether the empty view shows.
            mStateLayout.setState(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshEmptyView();
        if (AppServices.getUserState().isGuest()) {
            // A guest never triggers a load; state 1 matches what pushListener picks for an empty
            // adapter.
            mStateLayout.setState(1);
            if (customEmptyView != null) {
                customEmptyView.updateEmptyState();
            }
        } else {
            loadData();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    private PushStateListener pushListener = new PushStateListener() {
        @Override
        public void onStateChanged() {
            super.onStateChanged();
            // For example, 5 items gives state 0 and an empty adapter gives state 1.
            if (mStateLayout != null && adapter != null) {
                mStateLayout.setState(adapter.getItemCount() > 0 ? 0 : 1);
            }
        }
    };

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so the handler may touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyEvent(NotifyEvent event) {
        if (isRecyclerReady() && adapter != null) {
            adapter.refresh(new NotificationAdapter.EmptyStateListener() {
                @Override
                public void onNotEmpty() {
                    if (customEmptyView != null) {
                        customEmptyView.hide();
                    }
                }

                @Override
                public void onEmpty() {
                    if (customEmptyView != null) {
                        customEmptyView.updateEmptyState();
                    }
                }
            });
        } else {
            // Not on screen: mark for a refresh later
            Bundle args = getArguments();
            // Only a fragment that has an arguments bundle gets the flag; newInstance here
            // attaches none.
            if (args != null) {
                args.putBoolean("_need_refresh", true);
            }
        }
    }

    public boolean isRecyclerReady() {
        // All three must hold: the fragment is visible, the recycler is bound, and the recycler is
        // attached to a window. A hidden tab or a detached list counts as not ready.
        return isVisible() && recycler != null && recycler.isAttachedToWindow();
    }

    private void setupRecycler() {

        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadMore(false);

        // Unlike ChatFragment, the content view is the refresh layout itself, and the screen
        // starts in state 1 until loadData switches it to 0.
        mStateLayout.setContentViewId(R.id.refresh).setEmptyViewId(R.id.custom_empty_view).setState(1);
        refreshEmptyView();

        recycler.setHasFixedSize(true);
        recycler.setItemAnimator(new FadeSlideItemAnimator());

        adapter = new NotificationAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setInitialPrefetchItemCount(4);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        ChatSessionManager.getInstance().addStateListener(pushListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().removeStateListener(pushListener);
    }


    /**
     * Same choice as in ChatFragment: guests get a login prompt whose button opens LoginActivity,
     * and signed-in users get a no-notifications text with the button removed.
     */
    private void refreshEmptyView() {
        if (customEmptyView != null) {
            if (AppServices.getUserState().isGuest()) {
                customEmptyView.showWithInfo("登录后，就可以查看你的互动信息", R.mipmap.image_empty_placeholder_4);
                customEmptyView.setLoginButton(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.open(getContext());
                    }
                });
            } else {
                customEmptyView.showWithInfo("暂时还没有你的提醒", R.mipmap.image_empty_placeholder_3);
                customEmptyView.setLoginButton(false, null);
            }
        }
    }
}
