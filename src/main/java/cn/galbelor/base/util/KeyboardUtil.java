/*
 * Soft-keyboard and window helpers for activities and views: hides the keyboard of an
 * activity's window, shows it for an input view, reads the screen density and tells whether an
 * activity that is stopping is the last one of the app's task.
 */
package cn.galbelor.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Hides the keyboard through the focused view's window, or the decor view's when nothing has
     * focus; both belong to the activity's window.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The keyboard only opens for the focused view, so the view takes focus first.
     */
    public static void showSoftInput(View view, Context context) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True when the activity is finishing and is the root of its task, so closing it leaves the
     * app.
     */
    public static boolean isLeavingApp(Activity activity) {
        return activity.isFinishing() && activity.isTaskRoot();
    }
}
