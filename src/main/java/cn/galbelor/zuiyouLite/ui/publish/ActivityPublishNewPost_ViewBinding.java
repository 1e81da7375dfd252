/*
 * Connects each view field of ActivityPublishNewPost to its view in the layout by id, and clears
 * them again. The constructor looks up six required views and casts them to the field types,
 * failing with an exception that names the field if a view is absent or of the wrong type. unbind
 * sets those fields to null and then drops the target, so a second call throws.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.progress.ProgressContainer;

public class ActivityPublishNewPost_ViewBinding<T extends ActivityPublishNewPost>
    implements Unbinder {

    protected T target;

    @UiThread
    public ActivityPublishNewPost_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field description is used only in the error message when the lookup fails.
        target.touchListenerLayout = Utils.findRequiredViewAsType(source, R.id.publish_post_touch_view,
            "field 'touchListenerLayout'", TouchListenerLayout.class);
        target.selectPictureView = Utils.findRequiredViewAsType(source, R.id.publish_post_select_view,
            "field 'selectPictureView'", SelectPictureView.class);
        target.publishIconView = Utils.findRequiredViewAsType(source, R.id.publish_post_icon_view,
            "field 'publishIconView'", PublishIconView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.publish_post_toolbar,
            "field 'toolbar'", CommonToolbar.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.publish_post_edit, "field 'editText'", EditText.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.publish_post_progress, "field 'progress'",
            ProgressContainer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.touchListenerLayout = null;
        target.selectPictureView = null;
        target.publishIconView = null;
        target.toolbar = null;
        target.editText = null;
        target.progress = null;

        this.target = null;
    }
}
