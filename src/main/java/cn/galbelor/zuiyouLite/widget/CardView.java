/*
 * Draws a filled rounded-rectangle card with a drop shadow behind its children. The constructors
 * read attributes, switch to software rendering, build the per-corner radii and set up the shadow
 * paint, in that order. Each measure pass then rebuilds the card outline, inset by the shadow
 * radius, in a shared path. onDraw fills that path and clips to it before the children are drawn.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.izuiyou.log.core.Logger;

import cn.galbelor.zuiyouLite.R;

public class CardView extends LinearLayout {

    private Paint shadowPaint;
    private float shadowRadius;
    private float shadowDx, shadowDy;
    private int shadowColor;
    private int paintColor;

    private float cornerRadius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    /**
     * Holds eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private float[] cornerRadii;

    private int height;
    private int width;

    private Path path;


    public CardView(Context context) {
        super(context);
        init(context, null);
    }

    public CardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        configureLayer();
        buildCornerRadii();
        initShadow();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CardView);
        shadowRadius = attributes.getDimension(1, 0);
        shadowDx = attributes.getDimension(2, 0);
        shadowDy = attributes.getDimension(3, 0);
        // Attributes that are not set fall back to these defaults. Paint colour 0 is fully
        // transparent, so only the shadow shows unless a card colour is given.
        shadowColor = attributes.getColor(0, 0x44242424);

        paintColor = attributes.getColor(4, 0);

        cornerRadius = attributes.getDimension(5, 0);
        topLeftRadius = attributes.getDimension(6, 0);
        topRightRadius = attributes.getDimension(7, 0);
        bottomRightRadius = attributes.getDimension(8, 0);
        bottomLeftRadius = attributes.getDimension(9, 0);
    }

    private void configureLayer() {
        // Hardware acceleration does not draw setShadowLayer on shapes before API 28, so this view
        // renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips onDraw until it has something to draw, and giving it a background lets
        // onDraw run.
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void buildCornerRadii() {
        cornerRadii = new float[8];

        // A corner radius of 0 means unset and falls back to the shared cornerRadius. For example,
        // with cornerRadius 8, a topLeftRadius of 0 gives 8 and a topLeftRadius of 4 gives 4.
        cornerRadii[0] = topLeftRadius == 0 ? cornerRadius : topLeftRadius;
        cornerRadii[1] = topLeftRadius == 0 ? cornerRadius : topLeftRadius;

        cornerRadii[2] = topRightRadius == 0 ? cornerRadius : topRightRadius;
        cornerRadii[3] = topRightRadius == 0 ? cornerRadius : topRightRadius;

        cornerRadii[4] = bottomRightRadius == 0 ? cornerRadius : bottomRightRadius;
        cornerRadii[5] = bottomRightRadius == 0 ? cornerRadius : bottomRightRadius;

        cornerRadii[6] = bottomLeftRadius == 0 ? cornerRadius : bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius == 0 ? cornerRadius : bottomLeftRadius;
    }

    private void initShadow() {
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(paintColor);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.log("measure");
        // The sizes come from the specs, not from measured results, so the outline follows the
        // space the parent offers.
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        updatePath();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updatePath() {
        // Insetting by shadowRadius on every side leaves room inside the view bounds for the
        // blurred shadow. For example, a 200x100 view with radius 10 gets a card from (10,10) to
        // (190,90). The shadow offsets are not added to the inset.
        RectF rect = new RectF(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius);
        path.reset();
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The card is drawn before super.onDraw and before the children, so it sits behind them.
        drawCard(canvas);
        super.onDraw(canvas);
    }

    private void drawCard(Canvas canvas) {
        Logger.log("draw");
        canvas.drawPath(path, shadowPaint);
        // The clip stays on the canvas for the rest of this draw pass, so later drawing, including
        // the children dispatched after onDraw, is confined to the card outline.
        canvas.clipPath(path);
        canvas.drawPath(path, shadowPaint);
    }
}
