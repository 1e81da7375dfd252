/*
 * Shows the chat-message list on the message screen, and swaps in a login or empty prompt
 * depending on whether the user is a guest. createContentView inflates the layout, binds the views
 * and runs setupRecycler, which builds the MessageAdapter. loadData and onResume both branch on
 * AppServices's guest state. For a signed-in user they ask ChatSessionManager and the adapter to
 * refresh; for a guest they clear the list or show the empty view. The adapter reports its item
 * count back through an EmptyStateListener, and that count alone decides whether the empty view is
 * shown or hidden.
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

import cn.galbelor.base.util.RecyclerHelper;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.push.ChatSessionManager;
import cn.galbelor.zuiyouLite.push.listener.PushStateListener;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.message.adapter.MessageAdapter;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.StateLayout;
import cn.galbelor.zuiyouLite.widget.animators.FadeSlideItemAnimator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ChatFragment extends BaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.state)
    StateLayout mStateLayout;
    @BindView(R.id.custom_empty_view)
    CustomEmptyView customEmptyView;

    /**
     * Created only in setupRecycler, so it stays null until createContentView has run, which is
     * why onResume checks it before refreshing.
     */
    private MessageAdapter adapter;

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ButterKnife.bind(this, view);
        setupRecycler();
        return view;
    }

    @Override
    protected void loadData() {
        // A signed-in user gets a refresh from both the push manager and the adapter, with the
        // same argument 1. A guest has any loaded messages cleared and the layout set to state 1,
        // the state pushListener picks for an empty list.
        if (!AppServices.getUserState().isGuest()) {
            ChatSessionManager.getInstance().refresh(1);
            adapter.refresh(1);
        } else {
            adapter.clear();
            mStateLayout.setState(1);
            if (customEmptyView != null) {
                customEmptyView.updateEmptyState();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshEmptyView();
        // refreshEmptyView runs first so the empty view's text and login button match the current
        // login state before either branch below shows it.
        if (AppServices.getUserState().isGuest()) {
            if (customEmptyView != null) {
                customEmptyView.updateEmptyState();
            }
        } else {
            ChatSessionManager.getInstance().refresh(1);
            if (adapter != null) {
                adapter.refresh(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().removeStateListener(pushListener);
    }

    private void setupRecycler() {
        // The recycler is the content view and the custom empty view is the empty view; the
        // starting state 0 is the one pushListener uses when the adapter has items.
        mStateLayout.setContentViewId(R.id.recycler).setEmptyViewId(R.id.custom_empty_view).setState(0);
        refreshEmptyView();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNestedScrollingEnabled(false);

        recycler.setHasFixedSize(true);
        RecyclerHelper.configure(recycler);
        recycler.setItemAnimator(new FadeSlideItemAnimator());

        adapter = new MessageAdapter();
        adapter.setEmptyStateListener(new MessageAdapter.EmptyStateListener() {
            @Override
            public void onItemCountChanged(int count) {
                // A count of 0 shows the empty prompt and any positive count hides it; the null
                // check covers a callback arriving when the empty view is not bound.
                if (customEmptyView != null) {
                    if (count == 0) {
                        customEmptyView.updateEmptyState();
                    } else {
                        customEmptyView.hide();
                    }
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Asks RecyclerView to prefetch four items when this list is nested inside another
        // scrolling list.
        manager.setInitialPrefetchItemCount(4);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(scrollListener);
        ChatSessionManager.getInstance().addStateListener(pushListener);
    }

    /**
     * Maps the adapter's item count to a layout state: for example, 3 items gives state 0 and 0
     * items gives state 1.
     */
    private PushStateListener pushListener = new PushStateListener() {
        @Override
        public void onStateChanged() {
            super.onStateChanged();
            if (mStateLayout != null) {
                mStateLayout.setState(adapter.getItemCount() > 0 ? 0 : 1);
            }
        }
    };

    /**
     * Picks the prompt and picture from the login state. Guests see a login prompt with a button
     * that opens LoginActivity; signed-in users see a no-messages text with the button removed.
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
                customEmptyView.showWithInfo("暂时还没有你的消息", R.mipmap.image_empty_placeholder_3);
                customEmptyView.setLoginButton(false, null);
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Holds the last result so the work in onScrolled runs only when the list crosses the
        // threshold, not on every scroll step.
        private boolean isScrolledFar = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // True once the first visible item is at position 2 or later. For example,
                // scrolling from position 1 to 2 flips it to true and causes one call below, while
                // moving on to 5 changes nothing.
                boolean isScrolledFar = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 1;
                if (this.isScrolledFar == isScrolledFar) {
                    return;
                }
                this.isScrolledFar = isScrolledFar;

                refreshLayout.finishRefresh();
            }
        }
    };
}
