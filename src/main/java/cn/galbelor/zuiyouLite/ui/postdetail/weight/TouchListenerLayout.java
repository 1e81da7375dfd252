/*
 * Reports touch gestures on this layout to an optional listener while still passing every event to
 * its children. dispatchTouchEvent runs the normal dispatch first and then calls onDown, onMove or
 * onUp. On release it compares the raw horizontal position with the one saved at press time, and
 * reports a left or right swipe once the distance passes a fixed number of pixels.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 用于处理左右滑动事件的 LinearLayout
 * 左右滑动事件需要越过足够的像素点间隔
 * 具体区域点击由子布局完成
 */
public class TouchListenerLayout extends LinearLayout {

    /**
     * 按压事件监听接口
     */
    public interface OnPressListener {
        void onDown();

        void onSwipeRight();

        void onSwipeLeft();

        void onMove();

        void onUp();
    }

    /**
     * Raw screen X saved on ACTION_DOWN. On ACTION_UP it is overwritten with the horizontal
     * distance travelled.
     */
    private float downX;
    private OnPressListener listener;

    public TouchListenerLayout(Context context) {
        super(context);
    }

    public TouchListenerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListenerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (listener == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Children get the event first, so taps inside them still work alongside the swipe
        // reporting.
        boolean result = super.dispatchTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onDown();
                downX = ev.getRawX();
                // Claiming the down event keeps MOVE and UP arriving here even when no child
                // consumes the press.
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMove();
                break;
            case MotionEvent.ACTION_UP:
                listener.onUp();
                // Example: pressed at 100 and released at 300 gives 200, which is above 140, so
                // onSwipeRight fires. Released at 20 gives -80, so neither swipe fires.
                downX = ev.getRawX() - downX;
                if (downX > 140) {
                    listener.onSwipeRight();
                }
                if (downX < -140) {
                    listener.onSwipeLeft();
                }
                break;
            // ACTION_CANCEL and any other action land here, so a cancelled gesture reports neither
            // onUp nor a swipe.
            default:
                break;
        }

        return result;
    }

    /**
     * 设置监听器
     *
     * @param listener listener
     */
    public void setOnPressListener(OnPressListener listener) {
        this.listener = listener;
    }
}
