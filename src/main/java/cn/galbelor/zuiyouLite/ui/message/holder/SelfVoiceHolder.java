/*
 * A voice message of the signed-in user.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;

public class SelfVoiceHolder extends VoiceHolder {

    public SelfVoiceHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
