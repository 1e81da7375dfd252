/*
 * The activity that the Getui service is registered with; it shows nothing and finishes.
 */
package cn.melsania.push.getui;

import android.app.Activity;
import android.os.Bundle;

public class ZuiyouGTPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
