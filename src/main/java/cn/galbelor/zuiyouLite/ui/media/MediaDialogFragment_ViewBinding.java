/*
 * Connects MediaDialogFragment's bound fields and click handler to its inflated layout for
 * ButterKnife. The constructor looks up each required view and stores it in the target's field.
 * Clicks on the back, save and share views go to onItemClick through debouncing listeners. unbind
 * reverses all of this by clearing the target's fields and the listeners and dropping the target,
 * so a second call throws.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.RoundProgressBar;
import cn.galbelor.zuiyouLite.widget.fits.DragFitsFrameLayout;

public class MediaDialogFragment_ViewBinding<T extends MediaDialogFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can clear its click listener, because the fragment has no field for the
     * share view.
     */
    private View shareView;
    private View backView;

    private View saveView;

    @UiThread
    public MediaDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The findRequired lookups throw when the id is missing or the view has the wrong type,
        // and the description string names the affected field in the error.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        backView = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onItemClick'");
        target.ivBack = Utils.castView(backView, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // All three listeners forward to the same onItemClick, which switches on the view id.
        // DebouncingOnClickListener ignores clicks that follow too closely on one already being
        // handled.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.top_progress, "field 'progressBar'", RoundProgressBar.class);
        saveView = Utils.findRequiredView(source, R.id.top_save, "field 'saveButton' and method 'onItemClick'");
        target.saveButton = saveView;
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'frameLayout'", DragFitsFrameLayout.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.top, "field 'topLayout'", RelativeLayout.class);


        shareView = Utils.findRequiredView(source, R.id.top_share, "method 'onItemClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Rejects a second unbind once the target has been released.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");


        // Clearing these fields lets the fragment drop its view references once its view is
        // destroyed.
        target.viewPager = null;

        target.ivBack = null;

        target.progressBar = null;

        target.saveButton = null;

        target.frameLayout = null;

        target.topLayout = null;

        backView.setOnClickListener(null);
        backView = null;

        saveView.setOnClickListener(null);
        saveView = null;

        shareView.setOnClickListener(null);
        shareView = null;

        this.target = null;
    }
}
