/*
 * An OptionDialog that passes the tapped option's id on unchanged, as the reason type, to an
 * OnReasonSelectedListener. That listener is called without a null check, so it must not be null.
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;

/**
 * The reasons to report a comment, as an OptionDialog.
 */
public class ReportReasonDialog extends OptionDialog {

    public interface OnReasonSelectedListener {
        void onReasonSelected(int reasonType);
    }

    public ReportReasonDialog(Activity activity, final OnReasonSelectedListener listener) {
        super(activity, new OnOptionSelectListener() {
            @Override
            public void onSelect(int id) {
                listener.onReasonSelected(id);
            }
        });
    }
}
