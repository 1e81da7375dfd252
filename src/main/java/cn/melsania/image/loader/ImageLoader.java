package cn.melsania.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import cn.melsania.imageloader.ImageLoadBuilder;

/**
 * The chain that picture strips load local images with, handed on to ImageLoadBuilder (Fresco
 * into a plain ImageView, centre-cropped).
 */
public class ImageLoader {

    private final ImageLoadBuilder builder;
    private int width;
    private int height;
    private float multiplier = 1f;

    private ImageLoader(Context context) {
        builder = ImageLoadBuilder.from(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Centre crop is the builder's only scale type. */
    public ImageLoader centerCrop(boolean centerCrop) {
        return this;
    }

    /** Scales the decoded size that resize gives. */
    public ImageLoader sizeMultiplier(float multiplier) {
        this.multiplier = multiplier;
        return this;
    }

    public ImageLoader load(Uri uri) {
        builder.setImageUri(uri);
        return this;
    }

    public ImageLoader roundedCorners(int radius) {
        builder.setCornerRadius(radius);
        return this;
    }

    public ImageLoader roundCorner(int radius) {
        return roundedCorners(radius);
    }

    public ImageLoader placeholder(Drawable drawable) {
        builder.setPlaceholder(drawable);
        return this;
    }

    public void into(ImageView imageView) {
        if (width > 0 && height > 0) {
            builder.setResize((int) (width * multiplier), (int) (height * multiplier));
        }
        builder.into(imageView);
    }
}
