/*
 * Adapter that lists members as user rows and, for history, one extra clear-history row after
 * them. getItemCount and getItemViewType agree on the layout: with hasFooter set, position
 * members.size() is view type 1 and all others are type 0, so three members give four items with
 * the clear row at position 3. setMembers replaces the list and chooses the footer, appendMembers
 * adds pages below, and clearMembers empties it. Clicks reach the hosting fragment through
 * ItemListener.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.user;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<MemberInfoBean> members;
    /**
     * Set only by setMembers and cleared by clearMembers; appendMembers leaves it as is.
     */
    private boolean hasFooter;

    private ItemListener listener;

    SearchUserAdapter(Activity activity) {
        this.activity = activity;
        members = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // View type 1 is the clear-history footer; every other type inflates a user row.
            case 1: {
                viewHolder = new ClearHistoryViewHolder(
                        LayoutInflater.from(activity).inflate(R.layout.layout_search_clear_item, parent, false));
                break;
            }
            default: {
                viewHolder = new UserViewHolder(
                        LayoutInflater.from(activity).inflate(R.layout.layout_search_user_item, parent, false));
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: {
                // Type 0 positions are always below members.size(), since the footer takes the
                // only position past the list.
                final MemberInfoBean member = members.get(position);
                // The last member hides its divider so no line appears at the bottom of the list
                // or above the footer.
                boolean isLast = (position == members.size() - 1);
                ((UserViewHolder) holder).bind(member, isLast);
                // A new listener is set on each bind so a reused row reports the member now bound
                // to it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(member);
                        }
                    }
                });
                break;
            }
            case 1: {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClearClick();
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one item for the footer row when hasFooter is set.
        return members == null ? 0 : (hasFooter ? members.size() + 1 : members.size());
    }

    @Override
    public int getItemViewType(int position) {
        return hasFooter && position == members.size() ? 1 : 0;
    }

    /**
     * 覆盖之前的列表
     *
     * @param members 会员数组
     * @param hasHistory 是否搜索历史
     */
    void setMembers(List<MemberInfoBean> members, boolean hasHistory) {
        // A null or empty list is ignored, so the rows already shown and the footer flag stay as
        // they were.
        if (members == null || members.isEmpty()) {
            return;
        }
        if (this.members == null) {
            this.members = new LinkedList<>();
        }
        this.hasFooter = hasHistory;
        // The adapter keeps its own list and copies the given members into it.
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * 在之前的列表后面添加
     *
     * @param members 会员数组
     */
    void appendMembers(List<MemberInfoBean> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        if (this.members == null) {
            this.members = new LinkedList<>();
        }
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    void clearMembers() {
        // Nothing to clear returns early, which also leaves hasFooter unchanged.
        if (members == null || members.isEmpty()) {
            return;
        }
        members.clear();
        hasFooter = false;
        notifyDataSetChanged();
    }

    void setListener(ItemListener listener) {
        this.listener = listener;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;
        private View divider;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_user_avatar);
            nameView = itemView.findViewById(R.id.search_user_name);
            divider = itemView.findViewById(R.id.search_user_line);
        }

        void bind(MemberInfoBean member, boolean last) {
            avatarView.setWebImage(ImageUrls.avatar(member.id, member.avatarId));
            nameView.setText(member.nickName);

            Drawable drawable = null;
            // Gender 0 shows no icon, 1 shows the male icon and any other value the female icon.
            if (member.gender != 0) {
                drawable = activity.getResources()
                        .getDrawable(member.gender == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);
            }
            if (drawable != null) {
                // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is
                // used.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            nameView.setCompoundDrawables(null, null, drawable, null);
            divider.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }

    private class ClearHistoryViewHolder extends RecyclerView.ViewHolder {

        ClearHistoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the fragment: a row click opens the member page, a footer click asks to clear
     * history.
     */
    interface ItemListener {
        void onItemClick(MemberInfoBean item);
        void onClearClick();
    }
}
