/*
 * A RecyclerView adapter that lists topic categories by name and highlights the one whose `mcid`
 * equals `selectedMcid`. Tapping a different category tells the listener, then marks that category
 * selected and redraws all rows.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.json.topic.TypeTopicList;

import java.util.LinkedList;
import java.util.List;

public class TopicTypeAdapter extends RecyclerView.Adapter {

    private List<TypeTopicList.Category> categories;

    private Activity activity;

    private CategorySelectedListener listener;
    /**
     * Selection is tracked by category id, not by position, so it survives a new list in which the
     * category appears at another index.
     */
    private long selectedMcid;

    interface CategorySelectedListener {
        void onCategorySelected(TypeTopicList.Category category);
    }

    TopicTypeAdapter(Activity activity) {
        this.activity = activity;
        categories = new LinkedList<>();
    }

    long getSelectedMcid() {
        return selectedMcid;
    }

    /**
     * The caller's list is kept by reference, and the selection is set together with it.
     */
    void setCategories(List<TypeTopicList.Category> categories, long selectedMcid) {
        this.categories = categories;
        this.selectedMcid = selectedMcid;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_topic_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TypeTopicList.Category category = categories.get(position);
        ((CategoryViewHolder) holder).bind(category, categories.get(position).mcid == selectedMcid);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected category does nothing, so the listener is not
                // called again.
                if (category.mcid == selectedMcid) {
                    return;
                }
                if (listener != null) {
                    listener.onCategorySelected(category);
                }
                // The listener runs before this update, so `getSelectedMcid` called inside the
                // callback still returns the previous id.
                selectedMcid = category.mcid;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    void setOnCategorySelectedListener(CategorySelectedListener listener) {
        this.listener = listener;
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        CategoryViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.topic_type_name);
        }

        void bind(TypeTopicList.Category category, boolean selected) {
            // The selected name is drawn at 15 instead of 12 and in a different color from the
            // rest.
            nameView.setTextColor(selected ? 0xff149eff : 0xff626470);
            nameView.setTextSize(selected ? 15f : 12f);
            nameView.setText(category.name);
        }
    }
}
