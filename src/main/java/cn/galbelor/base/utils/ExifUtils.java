/*
 * Reads how far an image file must be turned to display upright, from its EXIF orientation tag.
 */
package cn.galbelor.base.utils;

import android.support.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {

    /**
     * Returns 0, 90, 180 or 270 degrees clockwise. A file without EXIF data, or one that cannot
     * be read, gives 0, the same as an upright image.
     */
    public static int getRotation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
