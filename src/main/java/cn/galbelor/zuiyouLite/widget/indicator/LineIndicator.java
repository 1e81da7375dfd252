/*
 * Draws one rounded bar along its bottom edge, placed between the current title and the next one
 * by the pager's scroll fraction. Title positions arrive through onPositionDataProvide and the
 * position and fraction through onPageScrolled; each stores its values and asks for a redraw.
 * onPageSelected and onPageScrollStateChanged do nothing, so the bar follows scroll events alone.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line under the selected title. Mode 0 spans the title, mode 2 has a fixed width
 * (setLineWidth), centred under it.
 */
public class LineIndicator extends View implements PagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    /**
     * Empty until the navigator's first layout, and onDraw draws nothing while it is empty.
     */
    private List<RectF> titles = new ArrayList<>();
    /**
     * 0 spans the title. Any other value, not only 2, uses the fixed lineWidth centred under the
     * title.
     */
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private int position;
    private float offset;

    public LineIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only the first colour is used. An empty call leaves the paint's colour unchanged.
     */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<RectF> titleBounds) {
        titles = titleBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) {
            return;
        }
        // Both indexes are clamped to the last title. With 3 titles and position 2, current and
        // next are both index 2, so the bar stays put.
        RectF current = titles.get(Math.min(position, titles.size() - 1));
        RectF next = titles.get(Math.min(position + 1, titles.size() - 1));
        float left;
        float right;
        if (mode == 0) {
            // Linear interpolation: lefts 0 and 100 with offset 0.25 give 25.
            left = current.left + (next.left - current.left) * offset;
            right = current.right + (next.right - current.right) * offset;
        } else {
            // Centres 50 and 150 with offset 0.5 give 100; a lineWidth of 20 then spans 90 to 110.
            float center = current.centerX() + (next.centerX() - current.centerX()) * offset;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        }
        // The bar fills the bottom lineHeight pixels of the view.
        line.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
