/*
 * Binds a PostViewHolderGif to its item view by id after the parent binding has set the shared
 * post fields, and nulls the three fields again on unbind.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public class PostViewHolderGif_ViewBinding<T extends PostViewHolderGif> extends PostViewHolder_ViewBinding<T> {
    @UiThread
    public PostViewHolderGif_ViewBinding(T target, View source) {
        super(target, source);

        target.gifContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_container, "field 'gifContainer'", AspectRatioFrameLayout.class);
        // This id is bound here as a SimpleDraweeView, while the GIF-video binding binds the same
        // id as a video player, so each layout must hold the matching view type under it or the
        // required lookup fails.
        target.gifView = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_image, "field 'gifView'", SimpleDraweeView.class);
        target.gifIcon = Utils.findRequiredView(source, R.id.post_holder_gif_icon, "field 'gifIcon'");
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.gifContainer = null;
        target.gifView = null;
        target.gifIcon = null;
    }
}
