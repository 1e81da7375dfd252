/*
 * Data settings of the app. BaseActivity hands it every activity result; no screen asks it for
 * one, so it has nothing to do with them.
 */
package cn.galbelor.zuiyouLite.core.config;

import android.content.Intent;

public class DataConfig {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
