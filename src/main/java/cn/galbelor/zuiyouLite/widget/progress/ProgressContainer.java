/*
 * A centred vertical overlay on a dark translucent background. It shows an "index/count" text
 * above a horizontal bar that runs from 0 to 100. Because it is clickable, it takes taps so the
 * views beneath it don't get them. setIndex and setProgress update the text and the bar
 * separately.
 */
package cn.galbelor.zuiyouLite.widget.progress;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传进度浮层: 第几个/共几个, 以及当前文件已上传的字节比例
 */
public class ProgressContainer extends LinearLayout {

    private ProgressBar progressBar;
    private TextView indexText;

    public ProgressContainer(Context context) {
        this(context, null);
    }

    public ProgressContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        setClickable(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        indexText = new TextView(context);
        indexText.setTextColor(Color.WHITE);
        indexText.setGravity(Gravity.CENTER);
        addView(indexText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setProgress(long current, long total) {
        // The percentage is current*100/total, worked out in long arithmetic. For example, 3,000
        // of 12,000 bytes gives 25. A total of 0 or less shows 0 instead of dividing by zero.
        progressBar.setProgress(total <= 0 ? 0 : (int) (current * 100 / total));
    }

    public void setIndex(int index, int count) {
        indexText.setText(index + "/" + count);
    }
}
