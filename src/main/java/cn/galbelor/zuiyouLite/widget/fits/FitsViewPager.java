/*
 * Lets a ViewPager with fitsSystemWindows draw behind the system bars and hand the window insets
 * to its pages. When the flag is set at construction on API 21 and above, a listener stores the
 * insets, consumes them and requests a layout; onMeasure then applies the stored insets to each
 * visible child after the normal measuring.
 */
package cn.galbelor.zuiyouLite.widget.fits;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FitsViewPager extends ViewPager {

    /**
     * Null until the first dispatch, and while it is null onMeasure leaves the children unchanged.
     */
    private WindowInsetsCompat insets;

    public FitsViewPager(Context context) {
        this(context, null);
    }

    public FitsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 21) {
            // The flag is read only here, so setting it after construction does not install the
            // listener.
            if (ViewCompat.getFitsSystemWindows(this)) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
                        insets = windowInsetsCompat;
                        requestLayout();
                        // Consuming the insets stops the framework from passing them to the pages
                        // itself; onMeasure does that instead.
                        return Build.VERSION.SDK_INT >= 20 ? windowInsetsCompat.consumeSystemWindowInsets() : windowInsetsCompat;
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean applyInsetsToChild = insets != null && ViewCompat.getFitsSystemWindows(this);
        if (applyInsetsToChild) {
            int size = getChildCount();
            for (int index = 0; index < size; ++index) {
                View child = getChildAt(index);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                WindowInsetsCompat current = insets;
                // A child that fits system windows gets the insets through its own dispatch; other
                // children get them as margins, skipped when their layout params have no margins.
                if (ViewCompat.getFitsSystemWindows(child)) {
                    if (Build.VERSION.SDK_INT >= 20) {
                        ViewCompat.dispatchApplyWindowInsets(child, current);
                    }
                } else {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (!(params instanceof MarginLayoutParams)) {
                        continue;
                    }
                    MarginLayoutParams margins = (MarginLayoutParams) params;
                    if (Build.VERSION.SDK_INT >= 20) {
                        // The margins are written after super.onMeasure, so the measurement just
                        // done did not use them.
                        margins.leftMargin = current.getSystemWindowInsetLeft();
                        margins.topMargin = current.getSystemWindowInsetTop();
                        margins.rightMargin = current.getSystemWindowInsetRight();
                        margins.bottomMargin = current.getSystemWindowInsetBottom();
                    }
                }
            }
        }
    }
}
