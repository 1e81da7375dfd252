/*
 * The Application that the manifest names. Tinker loads its patches here and then hands every
 * lifecycle call to the app's ApplicationLike, AppController.
 */
package cn.galbelor.zuiyouLite.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class ZuiyouLiteApplication extends TinkerApplication {

    public ZuiyouLiteApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "cn.galbelor.zuiyouLite.app.AppController");
    }
}
