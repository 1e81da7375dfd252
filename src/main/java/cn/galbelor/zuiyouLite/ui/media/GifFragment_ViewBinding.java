/*
 * Connects GifFragment's gifDrawee field to the ivGif view of the inflated layout, and clears it
 * again on unbind.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class GifFragment_ViewBinding<T extends GifFragment> implements Unbinder {
    protected T target;

    @UiThread
    public GifFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks ivGif or if that view is not a
        // SimpleDraweeView.
        target.gifDrawee = Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'gifDrawee'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind call fails, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gifDrawee = null;

        this.target = null;
    }
}
