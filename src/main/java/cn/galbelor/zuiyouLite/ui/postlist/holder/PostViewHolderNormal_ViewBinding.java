/*
 * Binds a PostViewHolderNormal to its item view: the parent binding sets the shared post fields,
 * then the multi-image view is looked up by id and assigned, and unbind nulls it after the parent
 * has unbound.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postlist.weight.ResizeMultiDrawView;

public class PostViewHolderNormal_ViewBinding<T extends PostViewHolderNormal> extends PostViewHolder_ViewBinding<T> {
    @UiThread
    public PostViewHolderNormal_ViewBinding(T target, View source) {
        super(target, source);

        target.multiDrawView = Utils.findRequiredViewAsType(source, R.id.post_holder_image_content, "field 'multiDrawView'", ResizeMultiDrawView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.multiDrawView = null;
    }
}
