/*
 * A text message of the signed-in user (the same views on the other side).
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;

public class SelfTextHolder extends TextHolder {

    public SelfTextHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
