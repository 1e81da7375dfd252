/*
 * Draws up to nine post images in a grid straight onto one View's canvas, using a pool of Fresco
 * DraweeHolders in place of child views. setImageUris picks the column count and gives each holder
 * an image request and an overlay chosen by image type, then asks for layout. onMeasure turns the
 * image count and width into a square cell size and a total height. onDraw walks the cells row by
 * row with that size, and getItemRect repeats the same walk to find one cell. Taps go through a
 * GestureDetector and getPositionAt to become cell indices. Attach and detach events are forwarded
 * to the holders, and invalidateDrawable maps a holder's drawable back to its cell so only that
 * area redraws.
 */
package cn.galbelor.zuiyouLite.ui.postlist.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class ResizeMultiDrawView extends View {

    public static final String TAG = ResizeMultiDrawView.class.getSimpleName();

    /**
     * Number of holders created up front; images past this are dropped in setImageUris.
     */
    private static int MAX_COUNT = 9;
    /**
     * Width-to-height ratio for a lone image. A width of 1080 gives 1080 / 1.78 + 0.5 = 607.2,
     * stored as 607.
     */
    private static float ASPECT_RATIO = 1.78f;

    /**
     * Pixel spacing between cells, taken from 4.4dp in init.
     */
    private int gap;
    /**
     * Side of each square cell, set in onMeasure only when there is more than one image.
     */
    private int itemSize;
    /**
     * Cells per row, set by setImageUris and shared by onDraw, getItemRect and getPositionAt.
     */
    private int columns = 3;

    private List<ServerImageBean> images = new ArrayList<>();
    /**
     * Holders are index-aligned with images: holder i shows image i.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> drawees;
    private GestureDetector gestureDetector;
    private ItemClickListener itemClickListener;
    private ImageClickListener imageClickListener;

    public ResizeMultiDrawView(Context context) {
        super(context);
        init(context);
    }

    public ResizeMultiDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResizeMultiDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setImageClickListener(ImageClickListener l) {
        this.imageClickListener = l;
    }

    /**
     * The holders are built once here and reused by every later setImageUris. Each holder's
     * top-level drawable calls back to this view, so Fresco updates reach invalidateDrawable.
     */
    private void init(Context context) {
        gap = (int) dpToPx(context, 4.4f);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(0)
                .setPlaceholderImage(new ColorDrawable(0xFFDDDDDD));

        drawees = new MultiDraweeHolder<>();

        for (int index = 0; index < MAX_COUNT; index++) {
            DraweeHolder holder = DraweeHolder.create(builder.build(), context);
            holder.getTopLevelDrawable().setCallback(this);
            drawees.add(holder);
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (itemClickListener != null) {
                    if (images.size() == 1) {
                        itemClickListener.onItemClick(0, getItemRect(0));
                    } else {
                        float x = e.getX();
                        float y = e.getY();
                        int index = getPositionAt(x, y);
                        //进行一次安全检测
                        if (index >= 0) {
                            itemClickListener.onItemClick(index, getItemRect(index));
                            return true;
                        }
                    }
                }
                if (imageClickListener != null) {
                    imageClickListener.onClick();
                    return true;
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                //此处进行一次索引边界检测，避免越界可能
                return imageClickListener != null || getPositionAt(e.getX(), e.getY()) >= 0;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (itemClickListener != null) {
                    if (images.size() == 1) {
                        itemClickListener.onItemLongPress();
                    } else {
                        float x = e.getX();
                        float y = e.getY();

                        int index = getPositionAt(x, y);
                        if (index >= 0) {
                            itemClickListener.onItemLongPress();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long start = System.currentTimeMillis();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;

        int size = images.size();
        if (size == 1) {
            height = (int) (1.0f * width / ASPECT_RATIO + 0.5f);
        } else if (size == 2) {
            height = itemSize = (width - gap) / 2;
        } else if (size == 3) {
            height = itemSize = (width - gap * 2) / 3;
        } else if (size == 4) {
            itemSize = (width - gap) / 2;
            height = width;
        } else if (size <= 6) {
            itemSize = (width - gap * 2) / 3;
            height = itemSize * 2 + gap;
        } else if (size >= 7) {
            itemSize = (width - gap * 2) / 3;
            height = width;
        }

        setMeasuredDimension(width, height);
        long elapsed = System.currentTimeMillis() - start;
    }

    public void setImageUris(List<ServerImageBean> images) {
        int size = images.size();
        // Maps the count to columns: 1 to 1, 2 to 2, 3 to 3, 4 to 2 (a 2x2 square), and anything
        // larger to 3.
        if (size <= 3) {
            this.columns = size;
        } else if (size == 4) {
            this.columns = 2;
        } else {
            this.columns = 3;
        }

        // Unhooks all holders first so updates from old requests cannot redraw the new layout;
        // hooks are restored for each bound holder below.
        for (int index = 0; index < MAX_COUNT; index++) {
            drawees.get(index).getTopLevelDrawable().setCallback(null);
        }

        drawCount = 0;
        totalDrawTime = 0;

        // Longer lists are cut to the first nine with subList, which stays backed by the caller's
        // list.
        this.images = images.size() > MAX_COUNT ? images.subList(0, MAX_COUNT) : images;

        if (!this.images.isEmpty()) {
            // Every image is decoded at most 100dp square, whatever the cell size.
            ResizeOptions resizeOptions = new ResizeOptions((int)dpToPx(getContext(), 100.0f), (int)dpToPx(getContext(), 100.0f));
            for (int index = 0; index < (this.images.size() < MAX_COUNT ? this.images.size() : MAX_COUNT); index++) {
                ImageRequest request = null;
                if (index < this.images.size()) {
                    ServerImageBean serverImageBean = this.images.get(index);
                    String imgUrl = ImageUrls.postImage(serverImageBean.id, false).getUrl();
                    request = ImageRequestBuilder.
                            newBuilderWithSource(Uri.parse(imgUrl))
                            .setResizeOptions(resizeOptions)
                            .setAutoRotateEnabled(false)
                            .build();
                    GenericDraweeHierarchy hierarchy = drawees.get(index).getHierarchy();
                    hierarchy.setPlaceholderImage(new ColorDrawable(0xFFDDDDDD));
                    hierarchy.setActualImageColorFilter(new PorterDuffColorFilter(0x02000000, PorterDuff.Mode.DARKEN));
                    hierarchy.setRoundingParams(getRoundingParams());
                    //选择OverlayDrawable的类型：0 普通，1 长图，2 GIF，3 单个视频，4 多图中的视频
                    boolean isLongPost = (float) serverImageBean.height / serverImageBean.width > 2.5;
                    int type = 0;
                    if (isLongPost) {
                        type = 1;
                    } else if (serverImageBean.imageIsGif()) {
                        type = 2;
                    } else if (serverImageBean.imageIsVideo()) {
                        if (this.images.size() == 1) {
                            type = 3;
                        } else {
                            type = 4;
                        }
                    }
                    CoverOverlayDrawable overlay = new CoverOverlayDrawable(type);
                    // Video overlays always get the duration; danmu and play counts are added only
                    // when the video is the sole image.
                    if (type >= 3 && serverImageBean.videoBean != null) {
                        overlay.setDuration(serverImageBean.videoBean.videoDur);
                        //多张图片仅显示时间
                        if (this.images.size() == 1) {
                            overlay.setDanmuCount(serverImageBean.danmuCount);
                            overlay.setPlayCount(serverImageBean.videoBean.playCount);
                        }
                    }
                    hierarchy.setOverlayImage(overlay);
                }

                BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {

                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        // A load failure is only printed; the placeholder stays and tap-to-retry
                        // is enabled.
                        throwable.printStackTrace();
                    }
                };

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setControllerListener(listener)
                        .setOldController(this.drawees.get(index).getController())
                        .setTapToRetryEnabled(true).build();

                drawees.get(index).setController(controller);
                drawees.get(index).getTopLevelDrawable().setCallback(this);
            }
        }

        // Needed because the height depends on the image count just set.
        requestLayout();
    }

    private RoundingParams getRoundingParams() {
        // Corner radius and border are in pixels, not dp.
        RoundingParams params = RoundingParams.fromCornersRadius(10);
        params.setBorder(0x2E000000, 0.3f);
        return params;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachDrawees();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachDrawees();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach, such as a recycled list row, stops the holders the same way a full
        // detach does.
        detachDrawees();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attachDrawees();
    }

    /**
     * Restores the callbacks cleared on detach and lets the holders resume loading and animating.
     */
    void attachDrawees() {
        for (int index = 0; index < MAX_COUNT; index++) {
            drawees.get(index).getTopLevelDrawable().setCallback(this);
        }
        this.drawees.onAttach();
    }

    /**
     * Cuts the callbacks and detaches the holders so they stop invalidating the view while it is
     * off screen.
     */
    void detachDrawees() {
        for (int index = 0; index < MAX_COUNT; index++) {
            drawees.get(index).getTopLevelDrawable().setCallback(null);
        }
        this.drawees.onDetach();
    }

    private int drawCount;
    private int totalDrawTime;

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onDraw(Canvas canvas) {
        // A lone image fills the whole canvas. Otherwise cells are laid out left to right, with
        // left reset at each row start and top advanced after the last column. With cells of 325
        // and a gap of 12, the third image sits at left 674, and the fourth moves to left 0, top
        // 337.
        if (getMeasuredWidth() != 0 || getMeasuredHeight() != 0) {
            long start = System.currentTimeMillis();
            super.onDraw(canvas);

            int count = Math.min(images.size(), MAX_COUNT);
            if (count == 1) {
                Drawable drawable = drawees.get(0).getTopLevelDrawable();
                if (drawable != null) {
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            } else {
                int top = 0;
                int left = 0;
                for (int index = 0; index < count; index++) {
                    Drawable drawable = drawees.get(index).getTopLevelDrawable();
                    if (index % columns == 0) {
                        left = 0;
                    }

                    if (drawable != null) {
                        drawable.setBounds(left, top, (left + itemSize), (top + itemSize));
                        drawable.draw(canvas);
                    }

                    left += itemSize + gap;
                    if (index % columns != 0 && index % columns == columns - 1) {
                        top += itemSize + gap;
                    }
                }
            }

            long end = System.currentTimeMillis();
            drawCount++;
            totalDrawTime += (int) (end - start);
        }
    }

    /**
     * Repeats onDraw's walk to return one cell. A negative index gives the whole view, and a lone
     * image gives the whole view for any index. An index with no image gives an all-zero rect.
     */
    private Rect getItemRect(int index) {
        Rect rect = new Rect();
        int count = Math.min(images.size(), MAX_COUNT);
        if (index >= 0) {
            int top = 0;
            int left = 0;
            for (int i = 0; i < count; i++) {
                if (i % columns == 0) {
                    left = 0;
                }
                if (images.size() == 1) {
                    rect.set(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
                    return rect;
                } else {
                    if (i == index) {
                        rect.set(left, top, left + itemSize, top + itemSize);
                        return rect;
                    }
                }
                left += itemSize + gap;
                if (i % columns != 0 && i % columns == columns - 1) {
                    top += itemSize + gap;
                }
            }
        } else {
            rect.set(0, 0, 0 + getMeasuredWidth(), 0 + getMeasuredHeight());
        }

        return rect;
    }

    /**
     * The column is the last one whose span holds x; x inside a gap keeps column 0. Rows are
     * scanned until y falls inside one. With cells of 325 and a gap of 12, a tap at (400, 350)
     * gives column 1 and row 1, so index 4. That index is returned only when at least five images
     * exist.
     */
    private int getPositionAt(float x, float y) {
        if (images.size() == 1) {
            return 0;
        } else {
            int column = 0;
            for (int i = 0; i < columns; i++) {
                int left = itemSize * i + gap * i;
                int right = left + itemSize;

                if (x >= left && x < right) {
                    column = i;
                }
            }

            // 未命中任何一行时 row 等于总行数
            int row = 0;
            for (int i = 0; i < Math.ceil(images.size() * 1f / 3); i++) {
                int top = itemSize * row + gap * row;
                int bottom = top + itemSize;

                if (y >= top && y < bottom) {
                    break;
                }
                row++;
            }

            int index = row * columns + column;


            return index >= images.size() ? -1 : index;
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return this.drawees.verifyDrawable(who) || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        int index = -1;

        for (int i = 0, count = this.drawees.size(); i < count; ++i) {
            if (drawable == this.drawees.get(i).getTopLevelDrawable()) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            Rect rect = getItemRect(index);
            if (rect.height() != 0 && rect.width() != 0) {
                invalidate(rect);
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density: 4.4dp at density 3 gives 13.2, so gap becomes
     * 13 after the int cast.
     */
    public float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the bounds last set in onDraw, or null outside the image list.
     */
    public Rect getImageBounds(int index) {
        if (index >= 0 && index < images.size()) {
            Drawable drawable = drawees.get(index).getTopLevelDrawable();
            return drawable.getBounds();
        }
        return null;
    }

    /**
     * A tap on the grid outside its images.
     */
    public interface ImageClickListener {
        void onClick();
    }

    /**
     * frame is the cell rect from getItemRect, or the whole view for a lone image.
     */
    public interface ItemClickListener {
        void onItemClick(int index, Rect frame);
        void onItemLongPress();
    }
}
