/*
 * Builds a rounded achievement badge by reading text, colours and an icon from XML attributes,
 * inflating a fixed layout into itself, and pushing those values onto the inflated views.
 * Attribute reading and view binding happen only in the constructors that receive an AttributeSet.
 * readAttributes must run before bindViews, because bindViews copies the stored fields onto the
 * views.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

/**
 * 成就view
 */
public class AchievementView extends RelativeLayout {
    private boolean isChecked = false;
    private boolean isLocked = false;

    private String text = "";
    @ColorInt
    private int backgroundColor = 0xFF149EFF;
    /**
     * As an ARGB int, -1 is opaque white, which is used when the XML gives no text colour.
     */
    private int textColor = -1;
    /**
     * -1 means no icon, and bindViews then leaves the layout's own image in place.
     */
    private int iconResId = -1;

    private ImageView leftImage;
    private TextView messageView;
    private LinearLayout contentLayout;
    private LinearLayout mainLayout;

    private Context context;

    public AchievementView(Context context) {
        super(context);
    }

    public AchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        Resources.Theme theme = context.getTheme();
        // The array is recycled in finally even if a read throws.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.archivimentview, 0, 0);
        try {
            text = a.getString(R.styleable.archivimentview_achievement_text);
            backgroundColor = a.getInt(R.styleable.archivimentview_achievement_text_plate_color, backgroundColor);
            textColor = a.getInt(R.styleable.archivimentview_achievement_text_tint, textColor);
            iconResId = a.getResourceId(R.styleable.archivimentview_achievement_text_icon, -1);
        } finally {
            a.recycle();
        }
        View.inflate(context, R.layout.archievement_content_ach, this);
        bindViews();
    }

    private void bindViews() {
        leftImage = (ImageView) findViewById(R.id.img_left);
        messageView = (TextView) findViewById(R.id.tv_msg);
        // The whole badge starts fully transparent, so it stays invisible until its alpha is
        // raised.
        ViewCompat.setAlpha(this, 0f);
        mainLayout = (LinearLayout) findViewById(R.id.ll_content_main);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // The next line casts the main layout's background to GradientDrawable, so that background
        // must be one or a ClassCastException is thrown. Only its fill colour is replaced, so its
        // shape and corners stay.
        messageView.setText(text);
        ((GradientDrawable) mainLayout.getBackground().mutate()).setColor(backgroundColor);
        messageView.setTextColor(textColor);
        if (iconResId != -1)
            leftImage.setImageDrawable(context.getResources().getDrawable(iconResId));
    }
}
