package cn.galbelor.zuiyouLite.widget.image;

import android.graphics.RectF;

import cn.galbelor.zuiyouLite.api.ApiUrlUtils;

/**
 * URLs of the server's images, all served as /img/view/id/{id}/sz/{size}: "src" the original,
 * "360" a thumbnail, "228" an avatar or a cover. Id 0 means no image.
 */
public class ImageUrls {

    static String url(long id, String size) {
        return id <= 0 ? null : ApiUrlUtils.buildUrl("/img/view/id/", id, "/sz/" + size);
    }

    private static WebImageRequest request(long id, String size) {
        return new WebImageRequest(url(id, size));
    }

    public static WebImageRequest avatar(long memberId, long avatarId) {
        return request(avatarId, "228");
    }

    public static WebImageRequest topicCover(long coverId, boolean original) {
        return request(coverId, original ? "src" : "228");
    }

    public static WebImageRequest postImage(long imageId, boolean original) {
        return request(imageId, original ? "src" : "360");
    }

    public static WebImageRequest forGif(long imageId, boolean original) {
        return request(imageId, original ? "src" : "gif");
    }

    public static String getImageUrl(long imageId) {
        return url(imageId, "360");
    }

    public static String getOriginalUrl(long imageId) {
        return url(imageId, "src");
    }

    /**
     * The size (in dp) an image of this width and height is shown at in a chat: the longer side
     * 150, the shorter in proportion but at least 60; unknown sizes show as a 120 square.
     */
    public static RectF getImageRect(float width, float height) {
        if (width <= 0 || height <= 0) {
            return new RectF(0, 0, 120, 120);
        }
        float scale = 150f / Math.max(width, height);
        return new RectF(0, 0, Math.max(60f, width * scale), Math.max(60f, height * scale));
    }
}
