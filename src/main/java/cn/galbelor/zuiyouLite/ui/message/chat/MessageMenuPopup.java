/*
 * The menu that a long press on a chat message opens beside it. Its one entry, delete, calls the
 * listener's onDelete.
 */
package cn.galbelor.zuiyouLite.ui.message.chat;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.MessageBean;
import cn.galbelor.zuiyouLite.push.data.XSession;

/**
 * The menu is inflated without a parent and sized to wrap its content. The final true makes the
 * popup focusable, so it takes key input while it is open.
 */
public class MessageMenuPopup extends PopupWindow {

    public interface MenuListener {
        void onAction1();

        void onAction2();

        /**
         * Called from the delete entry after the popup has been dismissed.
         */
        void onDelete();

        void onAction4();
    }

    public MessageMenuPopup(Activity activity, final MenuListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_message_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touch lets a tap outside the menu close
        // it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the menu before onDelete runs, so it closes even when
                // the callback changes the screen.
                dismiss();
                listener.onDelete();
            }
        });
    }

    public void show(XSession session, MessageBean message, View anchor) {
        // Positions the popup below the anchor, aligned to the anchor's left edge.
        showAsDropDown(anchor);
    }
}
