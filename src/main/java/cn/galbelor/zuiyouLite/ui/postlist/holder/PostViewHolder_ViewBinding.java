/*
 * Base binding for the post holders in this package: BaseViewHolder_ViewBinding binds first, then
 * the shared post content view is looked up by id, and unbind clears it after the parent has
 * unbound.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostContentView;

public class PostViewHolder_ViewBinding<T extends PostViewHolder> extends BaseViewHolder_ViewBinding<T> {
    @UiThread
    public PostViewHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.postContentView = Utils.findRequiredViewAsType(source, R.id.post_holder_content_view, "field 'postContentView'", PostContentView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.postContentView = null;
    }
}
