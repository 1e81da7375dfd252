/*
 * Returns the path of the share logo image in the app directory, first copying the bundled asset
 * there when the file is missing. A failed copy is only printed, and the path is returned anyway,
 * so it may name a file that does not exist.
 */
package cn.galbelor.zuiyouLite.account.share;

import android.content.res.AssetManager;

import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.config.AppServices;

import java.io.File;
import java.io.IOException;

public class ShareLogoHelper {

    public static String getShareLogoPath() {

        String logoPath = AppServices.getPathManager().getAppDirPath() + "share_logo_v32500.jpg";
        File file = new File(logoPath);

        // 文件不存在时从assets复制
        if (!file.exists()) {
            AssetManager assetManager = AppController.getAppContext().getAssets();
            try {
                JsonFileUtils.copy(assetManager.open("share_logo_v32500.jpg"), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return logoPath;
    }
}
