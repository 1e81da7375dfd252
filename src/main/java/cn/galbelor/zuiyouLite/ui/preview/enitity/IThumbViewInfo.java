package cn.galbelor.zuiyouLite.ui.preview.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

import cn.galbelor.zuiyouLite.data.post.ServerImageBean;

/**
 * One item of the preview: the picture's url, its thumbnail's url and the thumbnail's place on the
 * screen, which the zoom transform starts from and returns to.
 */
public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    String getThumbUrl();

    Rect getBounds();

    ServerImageBean getServerImageBean();
}
