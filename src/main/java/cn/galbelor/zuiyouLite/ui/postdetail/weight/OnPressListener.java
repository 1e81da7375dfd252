/*
 * Lets a caller react to touch-down alone by overriding onPress, while empty methods absorb every
 * other event from TouchListenerLayout.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.weight;

/**
 * TouchListenerLayout的按压监听: 按下时回调onPress, 其余事件默认不处理
 */
public class OnPressListener implements TouchListenerLayout.OnPressListener {

    /**
     * Does nothing by default; subclasses override it to act on touch-down.
     */
    public void onPress() {
    }

    @Override
    public void onDown() {
        onPress();
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onMove() {
    }

    @Override
    public void onUp() {
    }
}
