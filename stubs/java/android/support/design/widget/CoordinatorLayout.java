/*
 * Stand-in for the support design library's CoordinatorLayout (com.android.support:design is not
 * served). The app uses none; SmartRefreshLayout checks whether its content sits in one, so the
 * class must be there. A plain frame with no behaviours.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
