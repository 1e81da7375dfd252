/*
 * Builds its sheet inside the panel it gets from OverlayView. Each non-empty item list becomes a
 * horizontally scrolling row of cells, each cell an icon above a label, and a cancel text comes
 * last. getShareItems supplies a ready-made platform list for a row, and setItems rebuilds the
 * whole panel on each call. Tapping a cell dismisses the sheet and then passes the item's cmd to
 * the listener; cancel only dismisses. hideIfShowing hands OverlayManager this class to hide on
 * the given activity.
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom with a row of share platforms (1 QQ, 2 WeChat, 3 Weibo, 4 Moments,
 * 5 QZone), a row of actions and a cancel button. A tap closes it and gives the item's command.
 */
public class ActionSheetDialog extends OverlayView {

    /**
     * Told the command of the tapped item.
     */
    public interface ActionSheetListener {
        void onItemClick(int cmd);
    }

    /**
     * An icon resource, a label and the command passed to the listener when the item is tapped;
     * all are final.
     */
    public static class ActionSheetItem {
        public final int iconRes;
        public final String text;
        public final int cmd;

        public ActionSheetItem(int iconRes, String text, int cmd) {
            this.iconRes = iconRes;
            this.text = text;
            this.cmd = cmd;
        }
    }

    /**
     * May be null, in which case a tap only dismisses the sheet.
     */
    private final ActionSheetListener listener;

    public ActionSheetDialog(Activity activity, ActionSheetListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Returns a new list on each call, with commands 1 to 5 in display order.
     */
    public List<ActionSheetItem> getShareItems() {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem(R.mipmap.icon_share_qq, "QQ", 1));
        items.add(new ActionSheetItem(R.mipmap.icon_share_wechat, "微信", 2));
        items.add(new ActionSheetItem(R.mipmap.icon_share_weibo, "微博", 3));
        items.add(new ActionSheetItem(R.mipmap.icon_share_moments, "朋友圈", 4));
        items.add(new ActionSheetItem(R.mipmap.icon_share_qzone, "QQ空间", 5));
        return items;
    }

    public void setItems(List<? extends ActionSheetItem> topItems, List<? extends ActionSheetItem> bottomItems) {
        // Clears the panel first so that repeated calls do not stack rows.
        panel.removeAllViews();
        // The top row comes first, then the bottom row, then cancel. A null or empty list adds no
        // row.
        addRow(topItems);
        addRow(bottomItems);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0xFF333333);
        // 14 dp of padding above and below: 28 px at density 2.
        int pad = dp(14);
        cancel.setPadding(0, pad, 0, pad);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addRow(List<? extends ActionSheetItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // final so the click listener can capture the item.
        for (final ActionSheetItem item : items) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(dp(12), dp(12), dp(12), dp(8));
            ImageView icon = new ImageView(activity);
            icon.setImageResource(item.iconRes);
            cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView text = new TextView(activity);
            text.setText(item.text);
            text.setTextColor(0xFF333333);
            cell.addView(text);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the sheet is already dismissed even if the
                    // listener throws.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(item.cmd);
                    }
                }
            });
            row.addView(cell);
        }
        // Wrapped so a row wider than the screen scrolls sideways rather than being cut off.
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(row);
        panel.addView(scroll);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 14 dp at density 1.75 is 24.5, plus 0.5, truncated to 25.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean hideIfShowing(Activity activity) {
        return OverlayManager.hide(activity, ActionSheetDialog.class);
    }
}
