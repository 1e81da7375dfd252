/*
 * Builds URLs on the app's server, whose base is the server_base_url string resource: media URLs
 * from a path prefix, an id and a suffix (e.g. "/img/view/id/", id, "/sz/src"), and the link to a
 * post that the copy-link action puts on the clipboard. Paths start with "/" and are resolved
 * against the host root, as Retrofit does for the API calls.
 */
package cn.galbelor.zuiyouLite.api;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import okhttp3.HttpUrl;

public class ApiUrlUtils {

    public static String buildUrl(String prefix, long id, String suffix) {
        HttpUrl base = HttpUrl.parse(BaseApplication.getAppContext().getString(R.string.server_base_url));
        return base.resolve(prefix + id + suffix).toString();
    }

    /**
     * A post's link follows the image URL pattern: /post/view/id/{post id}.
     */
    public static String buildLink(PostDataBean post) {
        return buildUrl("/post/view/id/", post.postId, "");
    }
}
