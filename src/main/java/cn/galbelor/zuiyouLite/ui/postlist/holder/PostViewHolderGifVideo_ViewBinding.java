/*
 * Binds a PostViewHolderGifVideo to its item view: after the parent binding sets the shared post
 * fields, the GIF container and player are looked up by id and assigned, and unbind clears them
 * again.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.jzvd.JZVideoSimplePlayer;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;

public class PostViewHolderGifVideo_ViewBinding<T extends PostViewHolderGifVideo> extends PostViewHolder_ViewBinding<T> {
    @UiThread
    public PostViewHolderGifVideo_ViewBinding(T target, View source) {
        super(target, source);

        target.gifContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_container, "field 'gifContainer'", AspectRatioFrameLayout.class);
        target.gifVideo = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_image, "field 'gifVideo'", JZVideoSimplePlayer.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind(), so both fields below are still
        // cleared on it whatever the parent does with its own reference.
        T target = this.target;

        super.unbind();

        target.gifContainer = null;
        target.gifVideo = null;
    }
}
