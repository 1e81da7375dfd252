/*
 * A screen's top bar: a back button that closes the activity, and the title.
 */
package cn.galbelor.zuiyouLite.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class NavigationBar extends FrameLayout {

    /**
     * Bound once in the constructor from the inflated layout; setTitle only writes to it.
     */
    private TextView titleView;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates straight into this frame, so the back button and the title become its children.
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this);
        titleView = (TextView) findViewById(R.id.nav_title);
        findViewById(R.id.nav_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed rather than finish, so an activity's override,
                // such as WebActivity's page history, still runs. When the context is not an
                // Activity, the button does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
