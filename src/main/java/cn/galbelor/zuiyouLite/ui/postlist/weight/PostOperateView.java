/*
 * Builds the action row under a post: a vote widget plus comment and share counters, all fed from
 * one PostDataBean. bind hands the post to PostUpDownView, writes the clamped comment and share
 * counts, and routes taps to an OperateListener. A long press on the row, on either counter or on
 * any part of the vote widget reaches the same listener.onLongPress, so callers handle one
 * long-press event however it started. The share counter keeps its own copy of the count, which it
 * bumps on each tap without touching the post.
 */
package cn.galbelor.zuiyouLite.ui.postlist.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

public class PostOperateView extends LinearLayout {

    private PostUpDownView upDownView;
    private TextView commentView;
    private TextView shareView;

    public PostOperateView(Context context) {
        super(context);
        initViews();
    }

    public PostOperateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PostOperateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_operate_view,this);
        upDownView = (PostUpDownView) findViewById(R.id.operate_view_up_down);
        commentView = (TextView) findViewById(R.id.operate_view_comment);
        shareView = (TextView) findViewById(R.id.operate_view_share);
    }

    /**
     * Must run before any tap, because the click handlers and the vote widget read only what is
     * passed here. Negative counts show as 0: a reviewCount of -1 displays "0". A null listener
     * leaves taps with no effect, apart from the share counter still incrementing.
     */
    public void bind(final FragmentActivity activity , final PostDataBean post , String entryFrom , final String tag, final OperateListener listener){
        upDownView.bind(activity,entryFrom,post,tag);
        // PostUpDownView overrides setOnLongClickListener to store this handler and forward long
        // presses from its own children to it. Registering it here is what makes a vote-area long
        // press reach the listener.
        upDownView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongPress();
                    return true;
                } else {
                    return false;
                }
            }
        });
        commentView.setText(String.valueOf(post.reviewCount >=0 ? post.reviewCount : 0));
        shareView.setText(String.valueOf(post.shareCount >=0 ? post.shareCount : 0));
        bindClicks(listener);
        // Seeds the local share counter from the same clamped value shown above, so the first tap
        // displays shareCount + 1. For example, a post with 7 shares shows 8 after one tap.
        shareCount = post.shareCount >=0 ? post.shareCount : 0;
    }

    private void bindClicks(final OperateListener listener){
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCommentClick();
                }
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onShareClick();
                }
                // Increments on every tap even with no listener. The post bean is not updated, so
                // the next bind resets the display to post.shareCount.
                shareCount += 1;
                shareView.setText(String.valueOf(shareCount));
            }
        });
        // Returning true consumes the long press, so no click follows it. With no listener, false
        // leaves the event unhandled.
        OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongPress();
                    return true;
                } else {
                    return false;
                }
            }
        };
        commentView.setOnLongClickListener(longClickListener);
        shareView.setOnLongClickListener(longClickListener);
        // Also covers presses on the row's own background, outside the three children.
        this.setOnLongClickListener(longClickListener);
    }

    /**
     * Display-only share count written by bind and raised by share taps.
     */
    private int shareCount;

    /**
     * Callbacks for the row; onLongPress carries no information about which part was pressed.
     */
    public interface OperateListener{
        void onCommentClick();
        void onShareClick();
        void onLongPress();
    }

}
