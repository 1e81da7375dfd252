/*
 * A page under a HeaderScrollView: it creates its content view, names the view that scrolls, and
 * loads its data on a refresh, telling the callback when done. onLazyLoad runs once per created
 * view, when the page is first shown.
 */
package cn.galbelor.zuiyouLite.widget.headscroll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeadScrollHelper extends Fragment implements ScrollHelper.ScrollableContainer {

    private boolean viewCreated;
    private boolean lazyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        viewCreated = true;
        lazyLoaded = false;
        tryLazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    private void tryLazyLoad() {
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onLazyLoad() {
    }

    @Override
    public abstract View getScrollableView();

    public abstract void loadData(HeadScrollCallback callback);

    public void refresh(HeadScrollCallback callback) {
        loadData(callback);
    }

    public interface HeadScrollCallback {
        void onComplete();
    }
}
