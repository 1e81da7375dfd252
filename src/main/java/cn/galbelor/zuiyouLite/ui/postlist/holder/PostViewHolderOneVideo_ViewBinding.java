/*
 * Binds a PostViewHolderOneVideo to its item view: the parent binding sets the shared post fields,
 * then the video container and player are looked up by id and assigned.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.jzvd.JZVideoSimplePlayer;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;

public class PostViewHolderOneVideo_ViewBinding<T extends PostViewHolderOneVideo> extends PostViewHolder_ViewBinding<T> {
    @UiThread
    public PostViewHolderOneVideo_ViewBinding(T target, View source) {
        super(target, source);

        target.videoContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_video_container, "field 'videoContainer'", AspectRatioFrameLayout.class);
        target.playerView = Utils.findRequiredViewAsType(source, R.id.post_holder_video_player, "field 'playerView'", JZVideoSimplePlayer.class);
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind(), so both view fields are nulled on it
        // afterward.
        T target = this.target;

        super.unbind();

        target.videoContainer = null;
        target.playerView = null;
    }
}
