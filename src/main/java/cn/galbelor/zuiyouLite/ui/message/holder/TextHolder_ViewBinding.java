/*
 * Fills TextHolder's views from its row (ButterKnife binding, written in the generated form).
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
 * Assigns TextHolder's avatar and text fields once, from the inflated row, and keeps the holder
 * until unbind.
 */
public class TextHolder_ViewBinding implements Unbinder {
    private TextHolder target;

    @UiThread
    public TextHolder_ViewBinding(TextHolder target, View source) {
        this.target = target;

        // Fails with an exception naming the field when the id is absent or the view has another
        // type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.chat_text, "field 'text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextHolder target = this.target;
        // A repeated unbind throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the view references held in the holder's fields.
        target.avatar = null;
        target.text = null;
    }
}
