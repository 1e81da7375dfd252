/*
 * Activity that logs its saved-state bundle and finishes during onCreate, so it never stays on
 * screen.
 */
package cn.melsania.push.huawei;

import android.app.Activity;
import android.os.Bundle;

import com.izuiyou.log.core.Logger;

public class HuaweiBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("HuaweiBridge", savedInstanceState);
        finish();
    }

}
