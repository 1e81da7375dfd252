/*
 * WebView subclass that forwards every scroll change to an optional listener, after the superclass
 * has handled it.
 */
package cn.melsania.jsbridge;

import android.content.Context;
import android.view.View;

public class BridgeWebView extends com.github.lzyzsd.jsbridge.BridgeWebView {

    /**
     * While null, scroll changes reach only the superclass.
     */
    private OnScrollChangeListener scrollListener;

    public BridgeWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Receives the view itself, then the new and old scroll offsets, in that order.
     */
    public interface OnScrollChangeListener {
        void onScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public OnScrollChangeListener getOnScrollChangeListener() {
        return scrollListener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

}
