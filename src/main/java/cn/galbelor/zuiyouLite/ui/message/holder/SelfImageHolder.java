/*
 * An image message of the signed-in user.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;

public class SelfImageHolder extends ImageHolder {

    public SelfImageHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
