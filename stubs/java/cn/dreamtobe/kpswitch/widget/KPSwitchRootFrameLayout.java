/*
 * Stand-in for JKeyboardPanelSwitch's KPSwitchRootFrameLayout, which no registry serves. The real
 * one measures the soft keyboard's height for a panel beside it; there is no soft keyboard on this
 * host, so it is the plain FrameLayout underneath.
 */
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KPSwitchRootFrameLayout extends FrameLayout {
    public KPSwitchRootFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
