/*
 * Declares an activity that adds nothing to the platform Activity class.
 */
package cn.galbelor.zuiyouLite.ui.postlist;

import android.app.Activity;

public class ActivityImageDetail extends Activity {
}
