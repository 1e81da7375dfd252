/*
 * The ViewPager of the tabbed screens (topic detail, member, Me tab, search).
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TBViewPager extends ViewPager {

    public TBViewPager(Context context) {
        super(context);
    }

    public TBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
