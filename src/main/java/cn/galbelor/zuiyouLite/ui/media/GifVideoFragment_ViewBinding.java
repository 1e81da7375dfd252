/*
 * Connects GifVideoFragment's playerView and rootView fields to the R.id.playerView and
 * R.id.rootView views of the inflated layout, and sets them back to null on unbind. After that,
 * the fragment's null checks on these fields skip their work.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.preview.wight.DragSimplePlayerView;

public class GifVideoFragment_ViewBinding<T extends GifVideoFragment> implements Unbinder {
    protected T target;

    @UiThread
    public GifVideoFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or if the view has another type.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", DragSimplePlayerView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.playerView = null;
        target.rootView = null;

        this.target = null;
    }
}
