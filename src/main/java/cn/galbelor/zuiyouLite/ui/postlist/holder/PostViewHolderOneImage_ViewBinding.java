/*
 * Binds a PostViewHolderOneImage to its item view by id after the parent binding has set the
 * shared post fields, and unbind nulls the three fields on the target it read before
 * super.unbind().
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class PostViewHolderOneImage_ViewBinding<T extends PostViewHolderOneImage> extends PostViewHolder_ViewBinding<T> {
    @UiThread
    public PostViewHolderOneImage_ViewBinding(T target, View source) {
        super(target, source);

        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_image_container, "field 'imageContainer'", AspectRatioFrameLayout.class);
        target.webImageView = Utils.findRequiredViewAsType(source, R.id.post_holder_one_image, "field 'webImageView'", WebImageView.class);
        // The tag is bound as a plain View because the holder only changes its visibility.
        target.longPicTag = Utils.findRequiredView(source, R.id.post_holder_longpic_icon, "field 'longPicTag'");
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.imageContainer = null;
        target.webImageView = null;
        target.longPicTag = null;
    }
}
