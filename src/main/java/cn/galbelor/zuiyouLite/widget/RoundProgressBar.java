/*
 * Draws a circular progress ring: a translucent full circle as the track, and an opaque arc over
 * it for the part done. The setters clamp their input and ask for a redraw with postInvalidate, so
 * they may be called from any thread. The synchronized accessors keep max and progress consistent
 * with each other.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to the maximum.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp, converted to pixels with the display density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public synchronized void setMax(int max) {
        // max is at least 1, so the division in onDraw never divides by zero.
        this.max = Math.max(1, max);
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setProgress(int progress) {
        // Held within 0 and max. For example, with max 100, 150 becomes 100 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke width, so the thick ring stays inside the view's bounds instead
        // of being clipped.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        // Starts at -90 degrees, which is the top. For example, progress 25 of 100 sweeps 360 × 25
        // / 100 = 90 degrees, a quarter turn clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
