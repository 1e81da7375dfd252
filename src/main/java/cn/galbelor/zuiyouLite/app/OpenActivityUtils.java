/*
 * Opens the screen that a link names. Links in the app's own scheme:
 * zuiyou://post?id=<post id>, zuiyou://topic?id=<topic id>, zuiyou://member?id=<member id> and
 * zuiyou://web?url=<page>; an http or https link opens as a web page.
 */
package cn.galbelor.zuiyouLite.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.ui.postdetail.PostDetailActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.melsania.jsbridge.WebRequest;

public class OpenActivityUtils {

    public static final String SCHEME = "zuiyou";

    /**
     * Opens the link that a push or an outside app put in the intent's data; false when there is
     * none or it names nothing that the app opens.
     */
    public static boolean openFromIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        return openUri(BaseApplication.getAppContext(), intent.getData());
    }

    public static boolean openUri(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            WebActivity.start(context, WebRequest.create(null, uri.toString()));
            return true;
        }
        if (!SCHEME.equals(scheme) || uri.getHost() == null) {
            return false;
        }
        if (uri.getHost().equals("web")) {
            String url = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(url)) return false;
            WebActivity.start(context, WebRequest.create(uri.getQueryParameter("title"), url));
            return true;
        }
        long id;
        try {
            id = Long.parseLong(uri.getQueryParameter("id"));
        } catch (NumberFormatException e) {
            return false;
        }
        switch (uri.getHost()) {
            case "post":
                PostDetailActivity.start(context, null, id, "link");
                return true;
            case "topic":
                TopicDetailActivity.start(context, null, id, 0, "link");
                return true;
            case "member":
                MemberActivity.start(context, null, id);
                return true;
            default:
                return false;
        }
    }
}
