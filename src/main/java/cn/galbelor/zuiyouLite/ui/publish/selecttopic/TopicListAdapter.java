/*
 * A RecyclerView adapter that shows topics as rows with a cover image, a name and a participant
 * line. Tapping a row reports the topic's name and id to the listener. `updateTopics` either
 * replaces or extends the backing list, then redraws every row.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter {

    private List<TopicInfoBean> topics;
    private Activity activity;

    private TopicClickListener listener;

    interface TopicClickListener {
        void onTopicSelected(String topicName, long topicId);
    }

    TopicListAdapter(Activity activity) {
        this.activity = activity;
        topics = new LinkedList<>();
    }

    /**
     * When `isRefresh` is true the list is replaced, and when it is false the new topics are
     * appended. Null or empty input clears the rows only on refresh; otherwise nothing changes and
     * no redraw happens.
     */
    void updateTopics(List<TopicInfoBean> tops, boolean isRefresh) {
        if (tops == null || tops.isEmpty()) {
            if (isRefresh && topics != null) {
                topics.clear();
                notifyDataSetChanged();
            }
            return;
        }

        // The constructor already creates the list, so this only matters if it is ever set to
        // null.
        if (topics == null) {
            topics = new LinkedList<>();
        }

        if (isRefresh) {
            topics.clear();
        }
        topics.addAll(tops);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_type_topic_name, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // `topic` is captured for the click handler, so a tap reports the topic bound at this
        // position. Only the last row hides its divider, and the full redraw after an append gives
        // the former last row its divider back.
        final TopicInfoBean topic = topics.get(position);
        ((TopicViewHolder) holder).bind(topic, position == topics.size() - 1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (listener != null) {
                    listener.onTopicSelected(topic.topicName, topic.topicID);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    void setOnTopicClickListener(TopicClickListener listener) {
        this.listener = listener;
    }

    private static class TopicViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;
        private TextView countView;
        private View dividerView;

        TopicViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.topic_avatar);
            nameView = itemView.findViewById(R.id.topic_name);
            countView = itemView.findViewById(R.id.topic_user_count);
            dividerView = itemView.findViewById(R.id.topic_divide_line);
        }

        void bind(TopicInfoBean topicInfoBean, boolean isLastItem) {
            avatarView.setWebImage(ImageUrls.topicCover(topicInfoBean.topicCoverID, false));
            nameView.setText(topicInfoBean.topicName);
            // Shows `partners` and `attsTitle` separated by a space. For example, 120 partners
            // gives "120 " followed by the title.
            countView.setText(String.valueOf(topicInfoBean.partners) + " " + topicInfoBean.attsTitle);
            dividerView.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }
    }

}
