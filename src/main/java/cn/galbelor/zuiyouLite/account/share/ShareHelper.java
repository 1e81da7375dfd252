/*
 * Hands a share to other apps. No social SDK is bundled, so every platform goes through the
 * system's share sheet with the title, text and link of the share config.
 */
package cn.galbelor.zuiyouLite.account.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.galbelor.zuiyouLite.json.post.ShareConfigJson;

import java.io.File;

public class ShareHelper {

    private static final ShareHelper instance = new ShareHelper();

    public static ShareHelper getInstance() {
        return instance;
    }

    public void share(int socialType, Activity activity, ShareConfigJson config) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, config.title);
        intent.putExtra(Intent.EXTRA_TEXT, config.desc == null ? config.targetUrl : config.desc + " " + config.targetUrl);
        activity.startActivity(Intent.createChooser(intent, config.title));
    }

    /**
     * Shares a picture file (the gallery's): the share sheet gets the file, the thumbnail is
     * what a social SDK would show and the system sheet has no use for.
     */
    public void share(int socialType, Activity activity, Bitmap thumb, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The share sheet reports no result back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
