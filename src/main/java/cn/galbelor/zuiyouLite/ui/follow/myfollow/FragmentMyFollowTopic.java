/*
 * Shows the topics the user follows in a vertical list, with a placeholder view for the empty
 * case. Views are bound in createContentView, and loadData then gets the view model and requests
 * the topics. Results come back through a listener. A non-empty list fills the adapter and hides
 * the placeholder. An empty or failed result updates the placeholder and posts FollowRefreshEvent.
 * The fragment stays registered on EventBus from attach to detach, so each NavRefreshEvent reloads
 * the list on the main thread.
 */
package cn.galbelor.zuiyouLite.ui.follow.myfollow;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.event.FollowRefreshEvent;
import cn.galbelor.zuiyouLite.event.NavRefreshEvent;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentMyFollowTopic extends BaseFragment {
    @BindView(R.id.my_follow_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.my_follow_empty_view)
    CustomEmptyView emptyView;

    private Unbinder unbinder;
    private MyFollowTopicAdapter topicAdapter;
    private MyFollowTopicModel viewModel;

    public static FragmentMyFollowTopic newInstance() {
        return new FragmentMyFollowTopic();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // greenrobot EventBus throws if an object registers twice, so the check keeps a repeated
        // onAttach harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_follow, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        initEmptyView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets recyclerView and emptyView to null, which is why the load callbacks check
        // for null.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void loadData() {
        // Scoped to this fragment, so the same model instance is returned across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(MyFollowTopicModel.class);
        loadTopics();
    }

    private void initRecyclerView() {
        topicAdapter = new MyFollowTopicAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(topicAdapter);
        // The adapter never overrides getItemViewType, so every row is type 0; this raises that
        // pool from RecyclerView's default of 5 to 20 holders.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // With no animator, the adapter's notifyItemChanged after a click redraws the row without
        // a change animation.
        recyclerView.setItemAnimator(null);
    }

    private void initEmptyView() {
        emptyView.showWithInfo("啥都不关注，你也太高冷了",
                R.mipmap.image_empty_placeholder_5
        );
    }

    private void loadTopics() {
        viewModel.requestTopics(new MyFollowTopicModel.OnTopicsLoadListener() {
            @Override
            public void onSuccess(List<TopicInfoBean> topics) {
                if (topicAdapter != null) {
                    topicAdapter.setTopics(topics);
                }
                if (emptyView != null) {
                    emptyView.hide();
                }
            }

            @Override
            public void onEmpty() {
                if (emptyView != null) {
                    // The adapter is left as it was, so topics shown earlier stay on screen; the
                    // model also calls this on request errors.
                    emptyView.updateEmptyState();
                }
                EventBus.getDefault().post(new FollowRefreshEvent());
            }
        });
    }

    /**
     * Delivered on the main thread, so loadTopics and the view updates it triggers run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void navRefresh(NavRefreshEvent refreshEvent) {
        loadTopics();
    }
}
