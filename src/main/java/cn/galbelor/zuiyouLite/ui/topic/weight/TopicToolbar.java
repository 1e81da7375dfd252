/*
 * Builds the topic page toolbar. It inflates its layout, pushes the content below the status bar
 * and turns taps on its three buttons into indices for a single listener. Callers set the title
 * text and visibility.
 */
package cn.galbelor.zuiyouLite.ui.topic.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class TopicToolbar extends LinearLayout implements View.OnClickListener {

    private TextView titleView;

    /**
     * There is only one listener; while it is null, button taps are ignored.
     */
    private ToolbarClickListener clickListener;

    public interface ToolbarClickListener {
        void onToolbarClick(int btnIndex);
    }

    public TopicToolbar(Context context) {
        super(context);
        initViews();
    }

    public TopicToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopicToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_toolbar, this);
        // getDimension returns pixels as a float, and the cast truncates it, e.g. 24.75 becomes
        // 24.
        float statusHeight = getResources().getDimension(R.dimen.status_bar_height);
        findViewById(R.id.topic_toolbar_root_view).setPadding(0, (int) statusHeight, 0, 0);
        findViewById(R.id.topic_toolbar_left).setOnClickListener(this);
        findViewById(R.id.topic_toolbar_right_1).setOnClickListener(this);
        findViewById(R.id.topic_toolbar_right_2).setOnClickListener(this);
        titleView = findViewById(R.id.tv_topic_title);
    }

    public void setTopicTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        // GONE frees the title's layout space; INVISIBLE would keep it.
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View clickedView) {
        if (clickListener != null) {
            // The left button maps to index 0, right_1 to 1 and right_2 to 2; views with other ids
            // report nothing.
            switch (clickedView.getId()) {
                case R.id.topic_toolbar_left:
                    clickListener.onToolbarClick(0);
                    break;
                case R.id.topic_toolbar_right_1:
                    clickListener.onToolbarClick(1);
                    break;
                case R.id.topic_toolbar_right_2:
                    clickListener.onToolbarClick(2);
                    break;
            }
        }
    }

    /**
     * This replaces any earlier listener; passing null turns tap reporting off.
     */
    public void setToolbarClickListener(ToolbarClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
