/*
 * Fills VoiceHolder's views from its row (ButterKnife binding, written in the generated form).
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
 * Assigns VoiceHolder's three fields in the constructor and keeps the holder until unbind clears
 * them.
 */
public class VoiceHolder_ViewBinding implements Unbinder {
    private VoiceHolder target;

    @UiThread
    public VoiceHolder_ViewBinding(VoiceHolder target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
        // The bubble is bound as a plain View, because its code only sets width, selected state
        // and listeners on it.
        target.voice = Utils.findRequiredViewAsType(source, R.id.chat_voice, "field 'voice'", View.class);
        // Like each lookup here, this throws when the id is missing or the type does not match,
        // naming the field.
        target.duration = Utils.findRequiredViewAsType(source, R.id.voice_duration, "field 'duration'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceHolder target = this.target;
        // Unbinding twice throws, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears all three fields so the holder no longer refers to the row's views.
        target.avatar = null;
        target.voice = null;
        target.duration = null;
    }
}
