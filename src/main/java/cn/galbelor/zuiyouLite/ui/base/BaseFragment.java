/*
 * Lazy-loading base fragment. loadData runs once per created view, and only when the view exists
 * and the fragment is shown, so whichever of onCreateView or onShow comes last triggers it.
 * Visibility arrives through both setUserVisibleHint and onHiddenChanged. The fragment stays
 * registered with EventBus from onCreate to onDestroy, and the empty subscriber lets that
 * registration succeed.
 */
package cn.galbelor.zuiyouLite.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.event.Placeholder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    private boolean viewCreated;
    /**
     * Reset to true in every onCreateView, so a recreated view loads again.
     */
    private boolean needLoad = true;

    private boolean forceLoad = false;

    /**
     * Starts false, so nothing loads until onShow runs through either visibility path.
     */
    private boolean shown;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.size() > 0) {
            onReadArguments(args);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        needLoad = true;
        View view = createContentView(inflater, container, savedInstanceState);
        viewCreated = true;
        tryLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before onCreateView; in that case tryLoad waits until the view exists.
        // RuntimeExceptions are swallowed.
        try {
            super.setUserVisibleHint(isVisibleToUser);
            if (getUserVisibleHint()) {
                onShow();
            } else {
                onHide();
            }
        } catch (RuntimeException e) {

        }
    }

    protected void onShow() {
        shown = true;
        if (viewCreated && !needLoad) {
            restoreScrollPosition();
        }
        tryLoad();
    }

    protected void onHide() {
        shown = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShow();
        } else {
            onHide();
        }
    }

    protected void tryLoad() {
        // For example, if the view is created while hidden, this does nothing, and the later
        // onShow loads once because needLoad is still true.
        if (isViewCreated() && isShown() && (forceLoad || isNeedLoad())) {
            forceLoad = false;
            needLoad = false;
            loadData();
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void loadData();

    /**
     * Called when an already loaded view is shown again.
     */
    protected void restoreScrollPosition() {
    }

    /**
     * Subclasses keep their list position here when they go out of view.
     */
    protected void saveScrollPosition() {
    }

    protected boolean isPageVisible() {
        return isShown() && isViewCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops visibility changes from loading while there is no view.
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onReadArguments(Bundle args) {

    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isNeedLoad() {
        return needLoad;
    }

    public boolean isShown() {
        return shown;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Placeholder event) {

    }
}
