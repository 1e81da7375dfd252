/*
 * Popup menu overlay that lives inside the activity's content view and is found again by the id
 * sd_popup_menu, so the static hideIfShowing can close whichever instance is attached. Closing
 * goes through hide. hide either removes the view at once, or first plays menuAnimation on the
 * animated child and removes the view when that ends. Removal then notifies the DismissListener.
 * Touches outside the menu container close it, and a tapped item closes it with animation before
 * its position reaches the MenuItemListener.
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.galbelor.zuiyouLite.R;

public class PopupMenu extends FrameLayout implements View.OnClickListener {

    private MenuItemListener menuItemListener;
    private DismissListener dismissListener;

    /**
     * removeSelf needs the activity to reach its content view, which is the parent this menu is
     * removed from.
     */
    private Activity hostActivity;

    /**
     * Touch areas consulted in onTouchEvent. While excludeRect is empty, outside touches always
     * take the animated close path.
     */
    private Rect excludeRect = new Rect();
    private Rect inputRect = new Rect();

    private LinearLayout menuContainer;
    private View menuLayout;
    private View menuAnimLayout;

    private Animation menuAnimation;

    protected PopupMenu(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    private void getViews() {
        menuLayout = findViewById(R.id.menu_layout);
        menuAnimLayout = findViewById(R.id.menu_anim_layout);
        menuContainer = (LinearLayout) findViewById(R.id.menu_container);
    }

    private static PopupMenu findMenu(Activity activity) {
        View contentView = getContentView(activity);
        // Returns null when the content view is missing or holds no view with this id. The cast
        // assumes that id belongs only to a PopupMenu.
        return contentView == null ? null : (PopupMenu) contentView.findViewById(R.id.sd_popup_menu);
    }

    private static ViewGroup getContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public static boolean hideIfShowing(Activity activity) {
        PopupMenu menu = findMenu(activity);
        // Returns true only when a visible menu was found and its animated close was started.
        if (menu != null && menu.isShowing()) {
            menu.hide(true, null);
            return true;
        }
        return false;
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public boolean isShowing() {
        // Checks only the view's own visibility flag, not whether it is still attached.
        return getVisibility() == View.VISIBLE;
    }

    public void hide(boolean playExitAnim, final Animation.AnimationListener l) {
        if (playExitAnim) {
            // Replaces any listener an earlier call left on menuAnimation, so only the latest
            // caller's l receives the forwarded callbacks.
            menuAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (l != null) {
                        l.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal happens before the caller's onAnimationEnd runs. That callback
                    // therefore sees the menu already detached and the dismiss listener already
                    // notified.
                    removeSelf();
                    if (l != null) {
                        l.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (l != null) {
                        l.onAnimationRepeat(animation);
                    }
                }
            });
            menuAnimLayout.startAnimation(menuAnimation);
        } else {
            removeSelf();
        }
    }

    private void removeSelf() {
        getContentView(hostActivity).removeView(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean keepVisible = true;
        // Only the initial press is examined. Later events of the gesture are consumed without
        // checks, because keepVisible stays true.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect menuRect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // Raw coordinates are screen-based, so they are compared with the container's global
            // visible rect rather than its local bounds.
            menuContainer.getGlobalVisibleRect(menuRect);
            if (!menuRect.contains(x, y)) {
                // Outside touches take one of two paths. If excludeRect is set and the touch
                // misses both excludeRect and inputRect, the menu is removed without animation and
                // the event is returned unconsumed. Otherwise it closes with the animation and the
                // event is consumed. For example, with an empty excludeRect every outside tap
                // takes the animated path.
                if (!excludeRect.isEmpty()
                        && !excludeRect.contains(x, y) && !inputRect.contains(x, y)) {
                    keepVisible = false;
                }

                hide(keepVisible, null);
            }
        }
        return keepVisible;
    }

    @Override
    public void onClick(View view) {
        // Each item view must carry its Integer position as its tag, and any other tag fails the
        // cast. The position is delivered only after the close animation ends.
        final int position = (Integer) view.getTag();
        hide(true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (menuItemListener != null) {
                    menuItemListener.onItemClick(position);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface DismissListener {
        void onDismiss(PopupMenu menu);
    }

    public interface MenuItemListener {
        void onItemClick(int position);
    }
}
