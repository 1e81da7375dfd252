package cn.galbelor.zuiyouLite.widget.image;

/**
 * The image a WebImageView shows: a URL on the server, or none (the placeholder stays).
 */
public class WebImageRequest extends ImageSource {

    public WebImageRequest(String url) {
        super(url);
    }
}
