/*
 * Wraps a ServerImageBean and the thumbnail's on-screen Rect as a preview item. Both urls are
 * derived from the image id, and the type checks pass through to the bean; the item travels to the
 * preview as a Parcelable.
 */
package cn.galbelor.zuiyouLite.ui.preview.enitity;

import android.graphics.Rect;
import android.os.Parcel;

import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

/**
 * A server image in the preview: the original picture, its thumbnail and the thumbnail's bounds.
 */
public class ImageViewInfo implements IThumbViewInfo {

    /** Height over width past which a picture opens as a long picture. */
    private static final float LONG_PHOTO_RATIO = 3f;

    private final ServerImageBean serverImage;
    private final Rect bounds;

    public ImageViewInfo(ServerImageBean serverImage, Rect bounds) {
        this.serverImage = serverImage;
        this.bounds = bounds;
    }

    @Override
    public String getUrl() {
        return ImageUrls.getOriginalUrl(serverImage.id);
    }

    @Override
    public String getThumbUrl() {
        return ImageUrls.getImageUrl(serverImage.id);
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public ServerImageBean getServerImageBean() {
        return serverImage;
    }

    public boolean imageIsGifMp4() {
        return serverImage.imageIsGifMp4();
    }

    public boolean imageIsVideo() {
        return serverImage.imageIsVideo();
    }

    public boolean isLongPhoto() {
        // The width check keeps a zero or unknown width from counting as long. 500 wide and 1600
        // high gives 1600 > 1500, a long picture; 600 by 1600 does not.
        return serverImage.width > 0 && serverImage.height > serverImage.width * LONG_PHOTO_RATIO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The bean goes as a Serializable and the Rect as a Parcelable; createFromParcel must read
        // them back in this same order.
        dest.writeSerializable(serverImage);
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<ImageViewInfo> CREATOR = new Creator<ImageViewInfo>() {
        @Override
        public ImageViewInfo createFromParcel(Parcel source) {
            return new ImageViewInfo((ServerImageBean) source.readSerializable(), source.<Rect>readParcelable(Rect.class.getClassLoader()));
        }

        @Override
        public ImageViewInfo[] newArray(int size) {
            return new ImageViewInfo[size];
        }
    };
}
