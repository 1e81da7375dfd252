/*
 * Lists topics as rows, optionally followed by a single clear-history row, and reports taps
 * through OnTopicClickListener. The footer is not stored in items: showFooter adds one to the row
 * count and makes the row at items.size() view type 1, while rows 0 to size-1 are topics of type
 * 0. replaceItems sets the footer mode together with the list, appendItems keeps the current mode,
 * and clearItems removes both.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.topic;

import android.support.v7.app.AppCompatActivity;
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

public class SearchTopicAdapter extends RecyclerView.Adapter {
    private List<TopicInfoBean> items;
    private AppCompatActivity activity;
    private OnTopicClickListener listener;

    // whether a trailing "clear history" item follows the topics
    private boolean showFooter;

    public SearchTopicAdapter(AppCompatActivity activity) {
        this.activity = activity;
        items = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the clear-history row; any other type inflates a topic row.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_search_clear_item, parent, false);
                return new ClearViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_search_topic_item, parent, false);
                return new TopicViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: {
                // The last topic hides its divider line; when the footer is on, the clear-history
                // row comes right after it.
                final TopicInfoBean topic = items.get(position);
                ((TopicViewHolder) holder).bind(topic, position == items.size() - 1);
                // The listener is set again on every bind and captures this bind's topic, so a
                // recycled holder always reports the topic it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTopicClick(topic);
                        }
                    }
                });
                break;
            }
            case 1: {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onClearClick();
                    }
                });
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 topics with the footer on give 4 rows, and 3 rows with it off.
        return items == null ? 0 : showFooter ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 topics and the footer on, position 3 is the clear-history row (type 1) and
        // positions 0 to 2 are topics (type 0).
        return showFooter && (position == items.size()) ? 1 : 0;
    }

    public void replaceItems(List<TopicInfoBean> list, boolean showFooter) {
        // A null or empty list leaves both the items and the footer mode unchanged.
        if (list != null && !list.isEmpty()) {
            if (items == null) items = new LinkedList<>();
            this.showFooter = showFooter;
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * The footer mode stays as it was, so pages appended to search results add no clear-history
     * row.
     */
    public void appendItems(List<TopicInfoBean> list) {
        if (list != null && !list.isEmpty()) {
            if (items == null) items = new LinkedList<>();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    void clearItems() {
        // Dropping the footer with the items brings the row count to 0.
        if (items != null && !items.isEmpty()) {
            items.clear();
            showFooter = false;
            notifyDataSetChanged();
        }
    }

    private class ClearViewHolder extends RecyclerView.ViewHolder {
        ClearViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {
        private WebImageView avatarView;
        private TextView nameView;
        private TextView infoView;
        private View lineView;

        TopicViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_topic_avatar);
            nameView = itemView.findViewById(R.id.search_topic_name);
            infoView = itemView.findViewById(R.id.search_topic_info);
            lineView = itemView.findViewById(R.id.search_topic_line);
        }

        void bind(TopicInfoBean item, boolean last) {
            avatarView.setWebImage(ImageUrls.topicCover(item.topicCoverID, false));
            nameView.setText(item.topicName);
            // A partner count of zero or below hides the follower line instead of showing "0".
            if (item.partners <= 0) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(String.valueOf(item.partners) + " 人关注");
            }
            lineView.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicInfoBean bean);

        void onClearClick();
    }

    public void setOnTopicClickListener(OnTopicClickListener l) {
        this.listener = l;
    }
}
