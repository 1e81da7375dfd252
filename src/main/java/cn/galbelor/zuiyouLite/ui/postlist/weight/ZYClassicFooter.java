/*
 * Extends the SmartRefreshLayout classic load-more footer and holds a static, writable "no more
 * content" text string.
 */
package cn.galbelor.zuiyouLite.ui.postlist.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;

public class ZYClassicFooter extends ClassicsFooter {

    public static String footerNoMoreText = "没有更多内容了";

    public ZYClassicFooter(Context context) {
        super(context);
    }

    public ZYClassicFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZYClassicFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

}
