/*
 * Backs the hot topic list: updateTopics replaces or extends the held topics and redraws
 * everything, each row is bound from one TopicInfoBean, and tapping a row opens that topic's
 * detail screen. Each row's button follows or unfollows the topic through TopicFollowHelper and,
 * once the helper reports back, redraws only the button from the topic it returns. The activity
 * passed in inflates rows, starts the detail screen and hosts follow requests, which cast it to
 * FragmentActivity.
 */
package cn.galbelor.zuiyouLite.ui.follow.hottopic;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicFollowHelper;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import java.util.LinkedList;
import java.util.List;

public class HotTopicAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Every page the fragment receives is kept here in order, and rows index into it by adapter
     * position.
     */
    private List<TopicInfoBean> topics;

    HotTopicAdapter(Activity activity) {
        this.activity = activity;
        topics = new LinkedList<>();
    }

    void updateTopics(List<TopicInfoBean> topics, boolean isRefresh) {
        // A null or empty batch changes nothing, even when isRefresh is true, so an empty first
        // page leaves the old rows in place.
        if (null == topics || topics.isEmpty()) {
            return;
        }

        if (null == this.topics) {
            this.topics = new LinkedList<>();
        }

        // If 20 topics are held and 10 arrive, isRefresh true leaves 10 and false leaves 30.
        if (isRefresh) {
            this.topics.clear();
            this.topics.addAll(topics);
        } else {
            this.topics.addAll(topics);
        }

        // Redraws every row rather than only the added range.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_hot_topic_item, parent, false);
        return new HotTopicViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicInfoBean topic = topics.get(position);
        ((HotTopicViewHolder) holder).bind(topic);

        // A new listener is set on each bind so a recycled row opens the topic it now shows, not
        // the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicDetailActivity.start(activity, topic, topic.topicID, 0L, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    private static class HotTopicViewHolder extends RecyclerView.ViewHolder {

        private Activity activity;

        private TextView followButton;
        private WebImageView avatarView;
        private TextView nameView;
        private TextView infoView;

        HotTopicViewHolder(View itemView, Activity activity) {
            super(itemView);

            this.followButton = itemView.findViewById(R.id.hot_topic_item_follow);
            this.avatarView = itemView.findViewById(R.id.hot_topic_item_avatar);
            this.nameView = itemView.findViewById(R.id.hot_topic_item_name);
            this.infoView = itemView.findViewById(R.id.hot_topic_item_info);

            this.activity = activity;
        }

        void bind(TopicInfoBean topic) {
            avatarView.setWebImage(ImageUrls.topicCover(topic.topicCoverID, false));
            nameView.setText(topic.topicName);

            // The count is shown only when positive, as in 1200 giving "1200 人关注"; zero or less
            // hides the line and removes it from the layout.
            if (topic.partners > 0) {
                infoView.setVisibility(View.VISIBLE);
                String text = String.valueOf(topic.partners) + " 人关注";
                infoView.setText(text);
            } else {
                infoView.setVisibility(View.GONE);
            }

            updateFollowState(topic);
        }

        void updateFollowState(TopicInfoBean topic) {
            // Only atted equal to 1 counts as followed; any other value shows the follow button.
            if (topic.atted == 1) {
                followButton.setText("已关注");
                followButton.setSelected(true);
                // The listener is replaced on every call, so a tap always does the opposite of
                // what the button currently shows.
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unfollowTopic(topic);
                    }
                });
            } else {
                followButton.setText("+关注");
                followButton.setSelected(false);
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        followTopic(topic);
                    }
                });
            }
        }

        private void followTopic(TopicInfoBean topic) {
            // The cast throws ClassCastException if the activity given to the adapter is not a
            // FragmentActivity.
            TopicFollowHelper.follow((FragmentActivity) activity,
                    "topic_tab",
                    topic,
                    "topiclist",
                    new TopicFollowHelper.FollowCallback() {
                        @Override
                        public void onResult(TopicInfoBean topic) {
                            // The topic the helper returns decides the new state; only the button
                            // is redrawn, while name, cover and count stay as last bound.
                            updateFollowState(topic);
                        }
                    });
        }

        private void unfollowTopic(TopicInfoBean topic) {
            TopicFollowHelper.unfollow((FragmentActivity) activity,
                    "topic_tab",
                    topic,
                    new TopicFollowHelper.FollowCallback() {
                        @Override
                        public void onResult(TopicInfoBean topic) {
                            updateFollowState(topic);
                        }
                    });
        }
    }
}
