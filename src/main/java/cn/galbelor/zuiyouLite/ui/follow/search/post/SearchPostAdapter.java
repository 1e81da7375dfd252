/*
 * Adapts a list of PostVisitable items to RecyclerView rows, with an optional trailing clear row.
 * Each item's localPostType serves as its view type, and HolderCreator builds the matching post
 * holder for the search source. The clear row has its own layout and reports clicks to an
 * ItemClickListener. The list is replaced or appended to from outside, and hasFooter decides
 * whether the clear row adds one extra position after the items.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.post;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BaseViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;

import java.util.LinkedList;
import java.util.List;

public class SearchPostAdapter extends RecyclerView.Adapter {

    /**
     * View type of the clear row, tested in onCreateViewHolder, onBindViewHolder and
     * getItemViewType.
     */
    static final int VIEW_TYPE_CLEAR = -100;

    interface ItemClickListener {
        void onPostClick(PostVisitable model);

        void onClearClick();
    }

    private List<PostVisitable> items;
    private Activity activity;
    private ItemClickListener itemListener;
    /**
     * When true, one clear row follows the last item; this flag changes only through replaceItems.
     */
    private boolean hasFooter;

    SearchPostAdapter(Activity activity) {
        this.activity = activity;
        this.items = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_CLEAR:
                viewHolder = new ClearViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_search_clear_item, parent, false));
                break;
            default:
                viewHolder = HolderCreator.createHolder(activity, parent, viewType, HolderCreator.PostFromType.FROM_SEARCH);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_CLEAR:
                // The clear row's listener is set again on each bind and does nothing while no
                // ItemClickListener is assigned.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onClearClick();
                        }
                    }
                });
                break;
            default:
                // Every type other than the clear type comes from HolderCreator, which is why the
                // holder is cast to BaseViewHolder.
                final PostVisitable model = items.get(position);
                // bind sets the row's click, which opens the post.
                ((BaseViewHolder) holder).bind(model);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 items with the footer give 6 rows, and the sixth row is the clear row.
        return items == null ? 0 : (hasFooter ? items.size() + 1 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (hasFooter) {
            // The position one past the last item is the footer; with 5 items that is position 5.
            if (position == items.size()) {
                type = VIEW_TYPE_CLEAR;
            } else {
                type = items.get(position).localPostType();
            }
        } else {
            type = items.get(position).localPostType();
        }

        return type;
    }

    void replaceItems(List<PostVisitable> newItems, boolean hasFooter) {
        // Null or empty input returns early, leaving the current rows and the footer flag
        // unchanged, so an empty result never clears the list.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        if (items == null) {
            items = new LinkedList<>();
        }

        this.hasFooter = hasFooter;
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    void appendItems(List<PostVisitable> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        if (items == null) {
            items = new LinkedList<>();
        }

        // Appending keeps hasFooter as it was, so an existing clear row stays after the new items,
        // and the whole list is redrawn.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    private class ClearViewHolder extends RecyclerView.ViewHolder {

        ClearViewHolder(View itemView) {
            super(itemView);
        }
    }
}
