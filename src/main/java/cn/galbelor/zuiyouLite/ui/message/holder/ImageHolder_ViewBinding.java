/*
 * Fills ImageHolder's views from its row (ButterKnife binding, written in the generated form).
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

/**
 * Binds the fields once, in the constructor. It keeps the holder only until unbind clears it.
 */
public class ImageHolder_ViewBinding implements Unbinder {
    private ImageHolder target;

    @UiThread
    public ImageHolder_ViewBinding(ImageHolder target, View source) {
        this.target = target;

        // Throws if a view is missing or has another type; the quoted name identifies the field in
        // that error.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.chat_image, "field 'image'", WebImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageHolder target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the holder from keeping the row's views after unbind.
        target.avatar = null;
        target.image = null;
    }
}
