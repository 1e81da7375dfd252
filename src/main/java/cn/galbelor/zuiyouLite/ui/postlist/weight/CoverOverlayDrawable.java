/*
 * Draws decorations over a post cover image, and the style value passed to the constructor picks
 * one of four layouts. Styles 1 and 2 put a small badge in the bottom-right corner. Style 3 draws
 * a centered play icon; when there is a play count it adds a bottom bar with the play and danmu
 * counts, and it puts the duration at the right. Style 4 draws a 35dp play icon centered in the
 * bounds, with the duration at the bottom right. The setters only store values and draw reads
 * them, so values set after a draw appear only on the next draw.
 */
package cn.galbelor.zuiyouLite.ui.postlist.weight;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

public class CoverOverlayDrawable extends Drawable {

    /**
     * Each size is converted from dp to pixels once, when the class is first initialized.
     */
    private static final int MARGIN_SMALL = DensityUtil.dpToPx(7);

    private static final int MARGIN_MEDIUM = DensityUtil.dpToPx(8);

    private static final int BOTTOM_BAR_HEIGHT = DensityUtil.dpToPx(32);

    private static final int ICON_HEIGHT = DensityUtil.dpToPx(18);

    private static final int PADDING = DensityUtil.dpToPx(10);

    private static final int TINY_GAP = DensityUtil.dpToPx(5);

    private static final int TEXT_SIZE = DensityUtil.dpToPx(12);

    /**
     * Compared against the STYLE_ constants in draw; any other value draws nothing.
     */
    private int style;

    /**
     * draw multiplies this by 1000 before formatting; zero or a negative value hides the duration
     * text.
     */
    private long duration;

    /**
     * Zero or less skips the whole bottom bar, including the danmu count.
     */
    private int playCount;

    /**
     * Set through setDanmuCount, and drawn only when playCount is also positive.
     */
    private int commentCount;

    private static final int STYLE_LPHOTO = 1;

    private static final int STYLE_LVIDEO = 2;

    private static final int STYLE_VIDEO_DETAIL = 3;

    private static final int STYLE_IMAGE_DETAIL = 4;

    public CoverOverlayDrawable(int style) {
        this.style = style;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // The bounds are read once, and every layout below positions itself from these four edges.
        int l = getBounds().left;
        int r = getBounds().right;
        int t = getBounds().top;
        int b = getBounds().bottom;

        if (style == STYLE_LPHOTO) {
            Drawable image = loadDrawable(R.mipmap.icon_image_piiic);
            // The badge is a 26x17 dp box whose bottom-right corner sits on the bounds'
            // bottom-right corner.
            image.setBounds(r - DensityUtil.dpToPx(26),
                    b - DensityUtil.dpToPx(17),
                    r,
                    b);
            image.draw(canvas);
        } else if (style == STYLE_LVIDEO) {
            Drawable drawableVideo = loadDrawable(R.mipmap.icon_image_gif);
            drawableVideo.setBounds(r - DensityUtil.dpToPx(26),
                    b - DensityUtil.dpToPx(17),
                    r,
                    b);
            drawableVideo.draw(canvas);
        } else if (style == STYLE_VIDEO_DETAIL) {
            Drawable playIconDrawable = loadDrawable(R.drawable.icon_post_play_big);
            int iconWidth = playIconDrawable.getIntrinsicWidth();
            int iconHeight = playIconDrawable.getIntrinsicHeight();
            // Centers the icon at its intrinsic size in a box the size of the bounds: 300x200
            // bounds and an 80x80 icon give 110,60 to 190,140.
            playIconDrawable.setBounds((r - l - iconWidth) / 2, (b - t - iconHeight) / 2, (r - l + iconWidth) / 2, (b - t + iconHeight) / 2);
            playIconDrawable.draw(canvas);

            TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

            mPaint.setColor(0xffffffff);
            mPaint.setTextSize(TEXT_SIZE);

            // offset that centers the text vertically on a given line
            int baseline = (int) ((mPaint.descent() + mPaint.ascent()) / 2.0f);

            if (playCount > 0) {
                int bottomControlbarHeight = DensityUtil.dpToPx(50);
                Drawable controlBottomLayer = loadDrawable(R.drawable.recommend_video_cover);
                // A 50dp layer spans the full width along the bottom edge, behind the count icons
                // and text.
                controlBottomLayer.setBounds(new Rect(l,
                        b - bottomControlbarHeight,
                        r,
                        b));
                controlBottomLayer.draw(canvas);

                int flagHeight = DensityUtil.dpToPx(12);
                int topOffset = DensityUtil.dpToPx(25);
                int flagWidth = DensityUtil.dpToPx(12);
                int leftOffset = l + DensityUtil.dpToPx(17);
                int margin = MARGIN_SMALL;
                // The count icons are 12dp squares whose top sits 25dp above the bottom edge.
                int iconTop = b - topOffset;
                Drawable drawable = loadDrawable(R.mipmap.ic_play_count_flag);
                drawable.setBounds(leftOffset, iconTop, leftOffset + flagWidth, iconTop + flagHeight);
                drawable.draw(canvas);

                int textX = leftOffset + flagWidth + margin;
                String text = DensityUtil.formatCount(playCount);
                Rect textBounds = new Rect();
                mPaint.getTextBounds(text, 0, text.length(), textBounds);

                // With y = iconTop + flagHeight/2 - baseline, the text's vertical middle lines up
                // with the icon's middle. For example, ascent -11 and descent 3 give a baseline of
                // -4, so y lands 4px below the icon center.
                canvas.drawText(text, textX, (flagHeight / 2) - baseline + iconTop, mPaint);

                if (commentCount > 0) {
                    int verticalSpace = DensityUtil.dpToPx(21);
                    // The danmu icon starts 21dp after the play-count text ends, and that end
                    // comes from the width found by getTextBounds.
                    int danmuX = verticalSpace + textX + textBounds.width();
                    Drawable drawableDm = loadDrawable(R.mipmap.ic_danmu_count_flag);
                    drawableDm.setBounds(danmuX, iconTop, danmuX + flagHeight, iconTop + flagHeight);
                    drawableDm.draw(canvas);

                    String countText = DensityUtil.formatCount(commentCount);
                    canvas.drawText(countText, danmuX + flagWidth + margin, iconTop + (flagHeight / 2) - baseline, mPaint);
                }
            }

            if (duration > 0) {
                int durationTextHeight = DensityUtil.dpToPx(12);
                int durationRightOffset = DensityUtil.dpToPx(15);
                String time = DensityUtil.formatDuration(duration * 1000);
                int width = (int) mPaint.measureText(time);
                int top = b - DensityUtil.dpToPx(25);
                // The text is right-aligned 15dp from the right edge because its measured width is
                // subtracted.
                canvas.drawText(time, r - durationRightOffset - width, top + (durationTextHeight / 2) - baseline, mPaint);
            }
        } else if (style == STYLE_IMAGE_DETAIL) {

            Drawable playIconDrawable = loadDrawable(R.drawable.icon_post_play_big);
            // Adding l and t centers the fixed 35dp square inside the bounds wherever they sit:
            // bounds from 0,0 to 100,100 give 32,32 to 67,67 at 1x density.
            int iconWidth = DensityUtil.dpToPx(35);
            playIconDrawable.setBounds((r - l - iconWidth) / 2 + l, (b - t - iconWidth) / 2 + t, l + (r - l + iconWidth) / 2, t + (b - t + iconWidth) / 2);
            playIconDrawable.draw(canvas);

            if (duration > 0) {
                TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

                mPaint.setColor(0xffffffff);
                mPaint.setTextSize(TEXT_SIZE);

                int baseline = (int) ((mPaint.descent() + mPaint.ascent()) / 2.0f);

                String time = DensityUtil.formatDuration(duration * 1000);
                Rect textR = new Rect();
                mPaint.getTextBounds(time, 0, time.length(), textR);
                int width = textR.width();
                int height = DensityUtil.dpToPx(12);
                int top = b - DensityUtil.dpToPx(20);
                // The right edge of the text sits PADDING from the bounds' right edge, using the
                // width from getTextBounds.
                canvas.drawText(time, (r - PADDING) - width, top + (height / 2) - baseline, mPaint);
            }
        }
    }

    /**
     * Alpha and color filters are not applied; every layout draws its icons as loaded and its text
     * in opaque white.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the overlay covers only small parts of its bounds.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Each call loads a drawable from the application context, so draw fetches every icon again on
     * each pass.
     */
    private Drawable loadDrawable(int resId) {
        return ContextCompat.getDrawable(BaseApplication.getAppContext(), resId);
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setDanmuCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
