/*
 * A red badge with a count of new things; counts above 99 show as "99+".
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BadgeTextView extends AppCompatTextView {

    public BadgeTextView(Context context) {
        super(context);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
