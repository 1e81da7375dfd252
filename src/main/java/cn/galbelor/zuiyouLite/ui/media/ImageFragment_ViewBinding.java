/*
 * Connects ImageFragment's four view fields (the root container, the large image view, the
 * progress ring and its background) to their ids in the inflated layout, and sets them back to
 * null on unbind. After unbind, the fragment's null checks on rootView and zoomImageView skip
 * their work.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.RoundProgressBar;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageView;

public class ImageFragment_ViewBinding<T extends ImageFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ImageFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has another type, so the
        // layout must contain all four.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
        target.zoomImageView = Utils.findRequiredViewAsType(source, R.id.zoomImageView, "field 'zoomImageView'", BigImageView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.roundPBar, "field 'progressView'", RoundProgressBar.class);
        target.progressBackground = Utils.findRequiredViewAsType(source, R.id.ivProgressBg, "field 'progressBackground'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rootView = null;
        target.zoomImageView = null;
        target.progressView = null;
        target.progressBackground = null;

        // Clearing target means this binding no longer holds a reference to the fragment.
        this.target = null;
    }
}
