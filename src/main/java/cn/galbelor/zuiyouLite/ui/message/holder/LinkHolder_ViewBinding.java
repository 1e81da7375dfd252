/*
 * Fills LinkHolder's views from its row (ButterKnife binding, written in the generated form).
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

/**
 * Fills LinkHolder's two fields in the constructor and holds the holder until unbind.
 */
public class LinkHolder_ViewBinding implements Unbinder {
    private LinkHolder target;

    @UiThread
    public LinkHolder_ViewBinding(LinkHolder target, View source) {
        this.target = target;

        // Throws when the row lacks a view with this id or the view is not of the given type; the
        // quoted text names the field.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
        target.card = Utils.findRequiredViewAsType(source, R.id.chat_card, "field 'card'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LinkHolder target = this.target;
        // Guards against a second unbind, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls both fields so the holder no longer refers to the row's views.
        target.avatar = null;
        target.card = null;
    }
}
