/*
 * Represents one slot of the main tab bar: it builds the slot's view lazily, gives the tab host
 * its label as the tab tag and its fragment class, and switches its selected look. A non-zero
 * label resource gives the full layout with text, dot and numeric badge. Label resource 0 gives an
 * icon-only layout whose label, dot and badge stay null.
 */
package cn.galbelor.zuiyouLite.ui.main.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;

public class MainTabItem {

    private Context context;

    @DrawableRes
    private int iconRes;
    @StringRes
    private int labelRes;
    public Class<? extends Fragment> fragmentClass;
    /**
     * Holds the resolved label string, which is loaded on first use instead of at construction.
     */
    private String cachedLabel;

    public View view;
    public ImageView icon;
    public TextView label;
    /**
     * dot and badge are set only by createView on labelled items; MainActivity writes to them
     * directly.
     */
    public ImageView dot;
    public BadgeTextView badge;

    public MainTabItem(Context context, @DrawableRes int iconRes, @StringRes int labelRes, Class<? extends Fragment> fragmentClass) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.fragmentClass = fragmentClass;
        this.context = context;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * Returns "" for an item with label resource 0; otherwise it loads the string from the context
     * once and caches it. The empty string is the add slot's tab tag.
     */
    public String getLabel() {
        String labelString = "";
        if (labelRes == 0) return labelString;

        if (TextUtils.isEmpty(cachedLabel)) {
            cachedLabel = context.getString(labelRes);
        }

        labelString = cachedLabel;

        return labelString;
    }

    public View createView() {
        // Returns the same view on every call, so the fields below stay bound to the one view
        // added to the host.
        if (view != null) return view;

        if (labelRes != 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
            icon = (ImageView) view.findViewById(R.id.tab_iv_image);
            label = (TextView) view.findViewById(R.id.tab_tv_text);
            dot = (ImageView) view.findViewById(R.id.tab_badge);
            badge = (BadgeTextView) view.findViewById(R.id.badge_new);
            label.setVisibility(View.VISIBLE);
            label.setText(labelRes);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_item_image_layout, null);
            icon = (ImageView) view.findViewById(R.id.tab_iv_image);
        }

        icon.setImageResource(iconRes);

        return view;
    }

    /**
     * Any call on a built item hides its badge and leaves the dot GONE, so every tab change clears
     * indicators on all items. Label colour follows selection only for labelled items. Before
     * createView, icon, dot and label are all null, so nothing changes.
     */
    public void updateSelected(boolean selected) {
        if (icon != null) {
            icon.setSelected(selected);
            if (badge != null) {
                badge.setVisibility(View.GONE);
            }
            if (dot != null) {
                dot.setVisibility(View.INVISIBLE);
            }
        }
        if (context == null) return;

        if (dot != null) {
            dot.setVisibility(View.GONE);
        }

        if (label != null && labelRes != 0) {
            if (selected) {
                label.setTextColor(context.getResources().getColor(R.color.main_botton_text_select));
            } else {
                label.setTextColor(context.getResources().getColor(R.color.main_bottom_text_normal));
            }
            label.setSelected(selected);
        }
    }
}
