/*
 * Fills TimeHolder's views from its row (ButterKnife binding, written in the generated form).
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

/**
 * Binds TimeHolder's single field in the constructor and keeps the holder until unbind.
 */
public class TimeHolder_ViewBinding implements Unbinder {
    private TimeHolder target;

    @UiThread
    public TimeHolder_ViewBinding(TimeHolder target, View source) {
        this.target = target;

        // Throws when the chat_time view is missing or is not a TextView.
        target.time = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'time'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeHolder target = this.target;
        // Calling unbind again throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the field so the holder stops referring to the view.
        target.time = null;
    }
}
