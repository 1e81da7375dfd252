package cn.galbelor.zuiyouLite.widget.image;

/**
 * One image on the server: its URL.
 */
public class ImageSource {

    private final String url;

    public ImageSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
