/*
 * Reads local media details needed before upload: a file extension taken from the path or, failing
 * that, from the MIME type, and an image's pixel size read from the file header without decoding
 * its pixels.
 */
package cn.galbelor.zuiyouLite.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.data.LocalMedia;

import com.zhihu.matisse.MimeType;

/**
 * 获取上传所需的内容
 */
public class UploadMediaUtils {

    /**
     * 获取扩展名
     */
    public static String getFileExtension(LocalMedia media) {
        String extension = JsonFileUtils.getExtension(media.path);
        // Fallback finds the MimeType whose name equals media.mimeType and returns its first
        // extension; a match with a null or empty extension set is passed over. For a path with no
        // extension and a MIME type of image/png, the result is the first extension listed for
        // that type, or null if nothing matches.
        if (TextUtils.isEmpty(extension)) {
            if (TextUtils.isEmpty(media.mimeType)) {
                return null;
            }

            for (MimeType mimeType : MimeType.ofAll()) {
                if (media.mimeType.equals(mimeType.mMimeTypeName)) {
                    if (mimeType.mExtensions != null) {
                        for (String ext : mimeType.mExtensions) {
                            return ext;
                        }
                    }
                }
            }
            return null;
        }

        return extension;
    }

    /**
     * 获取图片的宽高
     */
    static Pair<Integer, Integer> getImageSize(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating a bitmap; if the
        // file cannot be decoded Android sets both to -1, so an unreadable file still yields a
        // non-null pair.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(imagePath, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }
}
