/*
 * Finds the Activity behind a Context by unwrapping ContextWrappers, such as the
 * ContextThemeWrapper a view may be given.
 */
package cn.galbelor.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextHelper {

    /**
     * Returns null when no Activity is found, for example for the application context.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
