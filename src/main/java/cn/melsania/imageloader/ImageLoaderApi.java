package cn.melsania.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Contract for loading an image from a Uri into an ImageView at a given size with a placeholder,
 * plus a fallback variant.
 */
public interface ImageLoaderApi {

    void loadImage(Context context, int size, Drawable placeholderDrawable, ImageView img, Uri imageUri);

    void loadFallbackImage(Context context, int size, Drawable placeholderDrawable, ImageView img, Uri imageUri);
}
