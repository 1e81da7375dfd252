/*
 * Launches an image cropping screen for an activity, either through the UCrop library or through
 * the system crop intent. The shorter UCrop overloads feed into the seven-argument version. They
 * fill in the screen width as the maximum output size and a 1:1 ratio. The system overload with a
 * request code feeds into the six-argument version. In both paths the crop result reaches the
 * calling activity's onActivityResult rather than being returned here.
 */
package cn.melsania.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yalantis.ucrop.UCrop;

public class ImageCropper {

    public static void startCrop(@NonNull Activity activity, @NonNull Uri source, @NonNull Uri destination, @Nullable String title){
        // The display width in pixels is used as both the maximum width and height, so on a
        // 1080-pixel-wide screen the result is capped at 1080x1080.
        startCrop(activity, source, destination, activity.getResources().getDisplayMetrics().widthPixels, title);
    }

    public static void startCrop(@NonNull Activity activity, @NonNull Uri source, @NonNull Uri destination, int width, @Nullable String title){
        startCrop(activity, source, destination, width, title, 1, 1);
    }

    public static void startCrop(@NonNull Activity activity, @NonNull Uri source, @NonNull final Uri destination, int width, @Nullable String title, int widthRatio, int heightRatio){
        UCrop uCrop = UCrop.of(source, destination)
                .withMaxResultSize(width, width)
                .withAspectRatio(widthRatio, heightRatio);
        UCrop.Options options = new UCrop.Options();
        // The passed title only decides whether a toolbar title is set at all; the text set is
        // always the same fixed string.
        if (!TextUtils.isEmpty(title)) options.setToolbarTitle("裁剪");
        uCrop.withOptions(options);
        // Starts the crop screen from the given activity, and the outcome comes back to that
        // activity's result callback.
        uCrop.start(activity);
    }

    /**
     * 调用系统图片裁剪 activity
     *
     * @param activity      启动 Activity
     * @param source        需要被裁剪的图片 uri
     * @param destination   图片裁剪到这个路径
     * @param reqCode       图片裁剪请求 code
     */
    public static Uri startSystemCrop(@NonNull Activity activity, Uri source, Uri destination, int reqCode) {
        return startSystemCrop(activity, source, destination, reqCode, 1, 1);
    }

    public static Uri startSystemCrop(@NonNull Activity activity, Uri source, Uri destination, int reqCode, int widthRatio, int heightRatio) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", widthRatio);
        intent.putExtra("aspectY", heightRatio);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination); //将剪切的图片保存到目标Uri中
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With return-data false and EXTRA_OUTPUT set, the crop screen writes the image to
        // destination instead of putting a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, reqCode);
        // Returns the same destination Uri so the caller can read the image once the result for
        // reqCode arrives.
        return destination;
    }

}
