/*
 * Dialogs are made through CommonDialogBuilder. The builder creates the dialog and at once sets a
 * white vertical LinearLayout as its content; each setter then adds views to that layout in call
 * order. The title is inserted at index 0 so it stays on top whenever it is set, while messages
 * and views are appended. The first button adds the button row at that point in the order, and
 * every button takes an equal share of the row's width.
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message (or a view of the caller) and up to two buttons; a button
 * closes it, then runs its listener.
 */
public class CommonDialog extends Dialog {

    /**
     * Private, so instances come only from the builder. The no-title feature is requested here
     * because Android requires window features before setContentView.
     */
    private CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class CommonDialogBuilder {

        private final CommonDialog dialog;
        private final LinearLayout root;
        /**
         * Added to root only when the first button is added.
         */
        private final LinearLayout buttons;

        public CommonDialogBuilder(Context context) {
            dialog = new CommonDialog(context);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xFFFFFFFF);
            buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            dialog.setContentView(root);
        }

        public CommonDialogBuilder(Context context, String title, String message) {
            this(context);
            setTitle(title);
            setMessage(message);
        }

        public CommonDialogBuilder setTitle(String title) {
            // A null or empty title adds nothing. Calling this twice adds two titles, with the
            // later one on top.
            if (!TextUtils.isEmpty(title)) {
                TextView view = text(title, 17, 0xFF333333);
                root.addView(view, 0);
            }
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            if (!TextUtils.isEmpty(message)) {
                // Appended, so a message set after a button ends up below the button row.
                root.addView(text(message, 15, 0xFF666666));
            }
            return this;
        }

        public CommonDialogBuilder setView(View view) {
            // Appended in call order, just as setMessage appends.
            root.addView(view);
            return this;
        }

        public CommonDialogBuilder setPositiveButton(String label, View.OnClickListener listener) {
            return addButton(label, listener, 0xFF149EEF);
        }

        public CommonDialogBuilder setNegativeButton(String label, View.OnClickListener listener) {
            return addButton(label, listener, 0xFF999999);
        }

        private CommonDialogBuilder addButton(String label, final View.OnClickListener listener, int color) {
            TextView button = text(label, 16, color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and the listener receives
                    // the tapped button view.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // The parent check keeps the row from being added twice, and fixes its place at the
            // moment the first button is added.
            if (buttons.getParent() == null) {
                root.addView(buttons);
            }
            // Width 0 with weight 1 gives two buttons half the row each.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            return this;
        }

        private TextView text(String text, int sizeSp, int color) {
            TextView view = new TextView(dialog.getContext());
            view.setText(text);
            // TextView.setTextSize(float) takes sp, so 17, 15 and 16 are scaled sizes.
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            // 14 dp, truncated: at density 2.625 that is 36.75, giving 36 px.
            int pad = (int) (14 * view.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            return view;
        }

        public CommonDialog show() {
            dialog.show();
            return dialog;
        }

        /**
         * Unlike dismiss, Dialog.cancel also notifies any cancel listener set on the dialog.
         */
        public void cancel() {
            dialog.cancel();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
