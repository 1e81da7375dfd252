/*
 * Turns an image source from the server, or a local file path, into a URI for Fresco's
 * setImageURI. A missing source, a missing URL and an empty path all become a null URI.
 */
package cn.galbelor.zuiyouLite.widget.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * A Fresco drawee that shows an image of the server (setWebImage) or a local file (setImagePath).
 */
public class WebImageView extends SimpleDraweeView {

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWebImage(ImageSource source) {
        // A null source and a source with a null or empty URL are treated alike.
        String url = source == null ? null : source.getUrl();
        setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public void setImagePath(String path) {
        // A local path is wrapped as a file URI so Fresco loads it from disk.
        setImageURI(TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)));
    }
}
