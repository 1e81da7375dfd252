/*
 * Builds a plain text Toast for the caller to show; unlike base.util.ToastUtil it takes the
 * Context and duration from the caller and does not show the toast itself.
 */
package cn.galbelor.base;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
