/*
 * Builds a bottom sheet of text rows on OverlayView's panel: an inner vertical list that addOption
 * fills, followed by a fixed cancel row. The constructor adds the list to the panel before the
 * cancel row, so options added later still appear above cancel. Tapping an option removes the
 * overlay first and then passes that option's id to the listener, if one was given. Tapping cancel
 * only removes it. Every row gets the same look from row().
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of options at the bottom with a cancel button; a tap closes it and gives the option's id.
 */
public class OptionDialog extends OverlayView {

    public interface OnOptionSelectListener {
        void onSelect(int id);
    }

    private final OnOptionSelectListener listener;
    private final LinearLayout options;

    public OptionDialog(Activity activity, OnOptionSelectListener listener) {
        super(activity);
        this.listener = listener;
        options = new LinearLayout(activity);
        options.setOrientation(LinearLayout.VERTICAL);
        panel.addView(options);
        TextView cancel = row("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancel);
    }

    /**
     * isLast: the last option has no divider under it.
     */
    public void addOption(String text, final int id, boolean isLast) {
        TextView option = row(text);
        option.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelect(id);
                }
            }
        });
        options.addView(option);
        // Each option except the last is followed by a 1-pixel-high light grey view that separates
        // it from the next option. Passing isLast as true for a middle option leaves no line
        // there.
        if (!isLast) {
            View divider = new View(activity);
            divider.setBackgroundColor(0xFFEEEEEE);
            options.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private TextView row(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF333333);
        // 14 dp is converted to pixels. For example, a density of 2.0 gives 28 px of padding above
        // and below the text.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
