/*
 * A RecyclerView adapter that holds followed topics and shows each one as cover image, name and
 * new-post badge. setTopics replaces the whole list. A row click opens the topic's detail screen,
 * resets its new-post count to zero and rebinds that row so the badge hides.
 */
package cn.galbelor.zuiyouLite.ui.follow.myfollow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import java.util.LinkedList;
import java.util.List;

public class MyFollowTopicAdapter extends RecyclerView.Adapter {
    private List<TopicInfoBean> topics;
    private Activity activity;

    MyFollowTopicAdapter(Activity activity) {
        this.activity = activity;
        topics = new LinkedList<>();
    }

    /**
     * Null or empty input is ignored, so this method never clears rows that are already shown; any
     * other list replaces the contents in full.
     */
    void setTopics(List<TopicInfoBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (topics == null) {
            topics = new LinkedList<>();
        }
        topics.clear();
        topics.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_my_follow_topic_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicInfoBean info = topics.get(position);
        ((TopicViewHolder) holder).bind(info);
        // The listener is set again on every bind, so it always refers to the bean currently in
        // this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicDetailActivity.start(activity, info, info.topicID, 0L, null);
                // Changes the shared bean itself; the rebind below then sees 0 and bind hides the
                // badge.
                info.newPostCount = 0;
                // getAdapterPosition gives the row's current index, which may differ from the
                // position captured at bind time.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        private WebImageView avatar;
        private BadgeTextView badge;
        private TextView name;

        TopicViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.my_topic_item_avatar);
            badge = itemView.findViewById(R.id.my_topic_item_count);
            name = itemView.findViewById(R.id.my_topic_item_name);
        }

        void bind(TopicInfoBean info) {
            avatar.setWebImage(ImageUrls.topicCover(info.topicCoverID, false));
            // A count of 0 or below hides the badge; for example, 3 shows the badge with 3.
            badge.setVisibility(info.newPostCount <= 0 ? View.GONE : View.VISIBLE);
            badge.setBadgeCount(info.newPostCount);
            name.setText(info.topicName);
        }
    }
}
