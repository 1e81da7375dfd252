package cn.galbelor.zuiyouLite.widget.image;

/**
 * The three sizes a preview loads of one image: a thumbnail, a cover, the original.
 */
public class ImageUrlHelper {

    public static ImageSource thumbSource(long imageId, boolean original) {
        return new ImageSource(ImageUrls.url(imageId, original ? "src" : "360"));
    }

    public static ImageSource coverSource(long imageId) {
        return new ImageSource(ImageUrls.url(imageId, "360"));
    }

    public static ImageSource originalSource(long imageId) {
        return new ImageSource(ImageUrls.url(imageId, "src"));
    }
}
