/*
 * An OptionDialog that passes the tapped option's id on unchanged to an OptionListener. That
 * listener is called without a null check, so it must not be null.
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;

/**
 * The reasons to report a post, as an OptionDialog.
 */
public class ReportOptionDialog extends OptionDialog {

    public interface OptionListener {
        void onOptionSelected(int optionId);
    }

    public ReportOptionDialog(Activity activity, final OptionListener listener) {
        super(activity, new OnOptionSelectListener() {
            @Override
            public void onSelect(int id) {
                listener.onOptionSelected(id);
            }
        });
    }
}
