/*
 * Extends the support FragmentTabHost so that an empty tab id acts as a publish action instead of
 * a fragment switch, then forwards each change to a single external listener. Fragment switching
 * and the publish action run only while the view is attached, and exceptions from them are logged
 * instead of thrown.
 */
package cn.galbelor.zuiyouLite.ui.main.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;
import cn.galbelor.zuiyouLite.ui.publish.ActivityPublishNewPost;

public class NullableFragmentTabHost extends FragmentTabHost {
    private OnTabChangeListener tabChangeListener;
    /**
     * Id of the last non-empty tab switched to. MainActivity reads it to return from the add slot
     * and sets it to the first label while it is still empty.
     */
    public String currentTabId;
    /**
     * True between attach and detach; it gates the fragment transactions and the publish launch.
     */
    private boolean attached;

    public NullableFragmentTabHost(Context context) {
        super(context);
    }

    public NullableFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(String tabId) {
        try {
            if (attached) {
                if (!TextUtils.isEmpty(tabId)) {
                    currentTabId = tabId;
                    super.onTabChanged(tabId);
                } else {
                    // The login check needs a FragmentActivity; with any other context nothing
                    // starts and the listener is not told either.
                    if (!(getContext() instanceof FragmentActivity)) return;
                    // Publishing opens only when checkLogin returns true; currentTabId and the
                    // shown fragment stay unchanged either way.
                    if (LoginChecker.checkLogin(((FragmentActivity) getContext()), "home_tab", 1))
                        ActivityPublishNewPost.start(getContext());
                }
            }
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(tabId);
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            attached = true;
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        this.tabChangeListener = l;
    }


}
