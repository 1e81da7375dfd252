/*
 * Masks its children to a rounded rectangle or a circle, can outline that shape, and ignores
 * touches starting outside it. The constructor reads the corner radii, stroke and circle settings.
 * onSizeChanged builds a clip path and a matching region from the padded bounds. dispatchDraw
 * renders the children into an offscreen layer and cuts them with the path, and dispatchTouchEvent
 * hit-tests a touch's start against the region, so both depend on a size change having run first.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.galbelor.zuiyouLite.R;

/**
 * 自定义圆角图片容器
 */

public class CornerRelativeLayout extends RelativeLayout {

    /**
     * Holds an x and a y radius per corner, in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] cornerRadii = new float[8];
    private boolean isCircle = false;
    private int strokeColor;
    private int strokeWidth;
    private int circleOffset = 10;
    private Path clipPath;
    private Region clipRegion;
    private Paint paint;

    public CornerRelativeLayout(Context context){
        this(context,null);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerRelativeLayout);
        isCircle = a.getBoolean(R.styleable.CornerRelativeLayout_crl0_isCircle, false);
        strokeColor = a.getColor(R.styleable.CornerRelativeLayout_crl6_strokeColor, Color.WHITE);
        strokeWidth = a.getDimensionPixelSize(R.styleable.CornerRelativeLayout_crl7_strokeWidth, 0);
        int cornerRadius = a.getDimensionPixelSize(R.styleable.CornerRelativeLayout_crl1_cornerRadius, 0);
        // Each corner attribute defaults to the shared cornerRadius, so an explicit 0 makes that
        // corner square.
        int topLeftRadius = a.getDimensionPixelSize(R.styleable.CornerRelativeLayout_crl2_topLeftRadius, cornerRadius);
        int topRightRadius = a.getDimensionPixelSize(R.styleable.CornerRelativeLayout_crl3_topRightRadius, cornerRadius);
        int bottomLeftRadius = a.getDimensionPixelSize(R.styleable.CornerRelativeLayout_crl4_bottomLeftRadius, cornerRadius);
        int bottomRightRadius = a.getDimensionPixelSize(R.styleable.CornerRelativeLayout_crl5_bottomRightRadius, cornerRadius);

        cornerRadii[0] = topLeftRadius;
        cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = topRightRadius;
        cornerRadii[3] = topRightRadius;
        cornerRadii[4] = bottomRightRadius;
        cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius;

        clipPath = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rect = new RectF();
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();
        clipPath.reset();
        if (isCircle) {
            // The circle radius is half the shorter padded side, so a 200x120 view with no padding
            // gives 60. The circle is centred on the view, not on the padded area.
            float circleRadius = (rect.width() >= rect.height() ? rect.height() : rect.width()) / 2;
            PointF pointCircle = new PointF(w / 2, h / 2);
            clipPath.addCircle(pointCircle.x, pointCircle.y, circleRadius, Path.Direction.CW);
            // extend the path's points past the view edges
            clipPath.moveTo(-circleOffset, -circleOffset);
            clipPath.moveTo(w + circleOffset, h + circleOffset);
        } else {
            clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        }
        // The region is limited to the padded bounds. Before the first size change it is empty, so
        // every touch is refused at its start.
        Region clip = new Region((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
        clipRegion.setPath(clipPath, clip);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing into a separate layer lets the DST_IN mask below cut only this view's pixels,
        // not what is already on the parent's canvas.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (strokeWidth > 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // The stroke is centred on the path, and the mask later removes its outer half, so
            // doubling the width leaves strokeWidth visible inside the shape.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
        }
        // DST_IN keeps existing pixels only where the white fill is drawn, which cuts both the
        // children and the stroke to the path. The shared paint is fully reset here because the
        // stroke step changed it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(clipPath, paint);
        // Restoring the canvas composites the masked layer back onto the parent canvas.
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Event coordinates are local to this view. Touches that start outside the shape return
        // false, so neither the children nor this layout receive them; a gesture that started
        // inside goes on to its end.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && !clipRegion.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

}
