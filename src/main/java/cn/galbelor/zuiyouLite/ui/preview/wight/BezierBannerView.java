/*
 * Listens to a ViewPager and draws a row of small translucent dots, with a larger white dot that
 * slides between them as pages scroll. Nothing is drawn for one page or none.
 */
package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dot indicator of the preview: one dot a page, the current one filled, following the pager.
 */
public class BezierBannerView extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int count;
    private int current;
    private float offset;

    public BezierBannerView(Context context) {
        super(context);
    }

    public BezierBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // The page count is read only here, so the adapter must be set before attaching.
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        current = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position;
        // position together with positionOffset places the white dot partway between two dots
        // during a swipe.
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        float radius = getHeight() / 2f;
        float gap = radius * 4;
        // Dots are 4 radii apart and centred. Width 200, height 10 and three pages give radius 5,
        // gap 20, start 80 and dots at 80, 100 and 120; current 0 with offset 0.5 puts the white
        // dot at 90.
        float start = (getWidth() - gap * (count - 1)) / 2;
        paint.setColor(0x80FFFFFF);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + gap * i, radius, radius * 0.6f, paint);
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(start + gap * (current + offset), radius, radius, paint);
    }
}
