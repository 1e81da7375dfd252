/*
 * Backs a RecyclerView of blocked topics, with each row showing a cover image and a name. Rows
 * have two click targets: the whole row opens the topic detail screen, while the inner click view
 * reports the topic id to an OnTopicBlockListener set by the owner. The owner feeds pages in
 * through addTopics and drops single rows with removeTopic, which returns how many rows remain.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<TopicInfoBean> topics;
    /**
     * May stay null, in which case clicks on the block view are ignored; it is read at click time,
     * so it can be set after rows are bound.
     */
    private OnTopicBlockListener listener;

    interface OnTopicBlockListener {
        void onBlockClick(long topicId);
    }

    TopicListAdapter(Activity activity) {
        this.activity = activity;
        this.topics = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.layout_block_topic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicInfoBean topic = topics.get(position);

        ((TopicViewHolder) holder).bind(topic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.start(activity, topic, topic.topicID, 0, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * A null or empty list returns before anything is cleared, so a refresh with no topics keeps
     * the rows already shown. Otherwise a refresh replaces the list and a non-refresh appends,
     * then the whole list is redrawn.
     */
    void addTopics(List<TopicInfoBean> topicList, boolean isRefresh) {
        if (topicList == null || topicList.isEmpty()) {
            return;
        }
        if (topics == null) {
            topics = new LinkedList<>();
        }
        if (isRefresh) {
            topics.clear();
        }
        topics.addAll(topicList);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row whose topicID matches and notifies just that position. For
     * example, with ids 5, 7, 9, removing 7 deletes index 1, notifies removal at 1 and returns 2;
     * an unknown id leaves the list alone and returns 3.
     */
    int removeTopic(long topicId) {
        if (topics == null || topics.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).topicID == topicId) {
                topics.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
        return topics.size();
    }

    void setOnBlockListener(OnTopicBlockListener listener) {
        this.listener = listener;
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;
        private View clickView;

        TopicViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.block_topic_item_avatar);
            nameView = itemView.findViewById(R.id.block_topic_item_name);
            clickView = itemView.findViewById(R.id.block_topic_item_click);
        }

        void bind(final TopicInfoBean topic) {
            avatarView.setWebImage(ImageUrls.topicCover(topic.topicCoverID, false));

            nameView.setText(topic.topicName);

            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBlockClick(topic.topicID);
                    }
                }
            });
        }
    }
}
