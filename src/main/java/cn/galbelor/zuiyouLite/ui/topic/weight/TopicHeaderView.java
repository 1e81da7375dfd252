/*
 * Shows a topic's cover image, name, follower count and a follow toggle inside an inflated layout.
 * Every constructor inflates the layout and caches the four child views, and setHeaderViewData
 * then fills them from a TopicInfoBean. A tap on the toggle hands the bean to TopicFollowHelper.
 * When the helper's callback returns a bean, updateFollowButton runs again and swaps the label,
 * colour and click listener. Follow actions need the view's context to be a FragmentActivity; in
 * any other context the taps do nothing.
 */
package cn.galbelor.zuiyouLite.ui.topic.weight;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.topic.TopicFollowHelper;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.drawable.ScalingUtils;

public class TopicHeaderView extends RelativeLayout {

    private WebImageView coverImage;
    private TextView numberView;
    private TextView nameView;
    private TextView followView;

    public TopicHeaderView(Context context) {
        super(context);
        initViews();
    }

    public TopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly, so the lookups
     * below must come after the inflate or they would find nothing.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_header_view, this);
        coverImage = findViewById(R.id.topic_header_avatar);
        numberView = findViewById(R.id.topic_header_number);
        nameView = findViewById(R.id.topic_header_name);
        followView = findViewById(R.id.topic_header_follow);
    }

    /**
     * A null bean leaves whatever data was bound before on screen.
     */
    public void setHeaderViewData(final TopicInfoBean bean) {
        if (bean != null) {
            bindTopicInfo(bean);
            updateFollowButton(bean);
        }
    }

    private void bindTopicInfo(TopicInfoBean bean) {
        // Failure and placeholder images are set on the hierarchy before the load starts, so this
        // load uses them, with the default avatar cropped to fill.
        coverImage.getHierarchy().setFailureImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        coverImage.getHierarchy().setPlaceholderImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        coverImage.setWebImage(ImageUrls.topicCover(bean.topicCoverID, false));
        nameView.setText(bean.topicName);
        // The follower count is placed before a fixed label suffix, e.g. partners 1200 gives
        // "1200" followed by the label.
        String numberText = String.valueOf(bean.partners) + " 人关注";
        numberView.setText(numberText);
    }

    /**
     * Only atted == 1 counts as followed; 0 or any other value shows the follow state. Each call
     * replaces the click listener, so a tap always acts on the most recently bound bean.
     */
    private void updateFollowButton(final TopicInfoBean bean) {
        if (bean.atted == 1) {
            followView.setTextColor(0xff828393);
            followView.setText("已关注");
            followView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    unfollowTopic(bean);
                }
            });
        } else {
            followView.setTextColor(0xff149eff);
            followView.setText("+ 关注");
            followView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    followTopic(bean);
                }
            });
        }
    }

    /**
     * If the context is not a FragmentActivity, for example a wrapped context, the tap is silently
     * dropped.
     */
    private void unfollowTopic(final TopicInfoBean bean) {
        if (getContext() instanceof FragmentActivity) {
            TopicFollowHelper.unfollow((FragmentActivity) getContext(), "topic_detail", bean, new TopicFollowHelper.FollowCallback() {
                @Override
                public void onResult(TopicInfoBean bean) {
                    // The callback's own bean shadows the outer one, so the button shows whatever
                    // state the helper reports.
                    updateFollowButton(bean);
                }
            });
        }
    }

    /**
     * This mirrors unfollowTopic but also passes an extra source string to the helper.
     */
    private void followTopic(final TopicInfoBean bean) {
        if (getContext() instanceof FragmentActivity) {
            TopicFollowHelper.follow((FragmentActivity) getContext(), "topic_detail", bean, "topicdetail", new TopicFollowHelper.FollowCallback() {
                @Override public void onResult(TopicInfoBean bean) {
                    updateFollowButton(bean);
                }
            });
        }
    }

}
