/*
 * Turns an in-memory list of members into RecyclerView rows showing an avatar, a nickname and a
 * gender icon. Tapping a row opens that member's page through MemberActivity. setData replaces or
 * extends the list and redraws every row. removeMember deletes rows whose id matches, one row at a
 * time, and returns how many remain so the caller can decide on the empty state.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class FollowerListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Starts out empty and only changes through setData and removeMember. The row count and the
     * click targets are read from it.
     */
    private List<MemberInfoBean> members;

    FollowerListAdapter(Activity act) {
        activity = act;
        members = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fans_list_item, parent, false);
        return new FollowerViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener can reach the member bound at this position and
        // open that member's page.
        final MemberInfoBean member = members.get(position);
        ((FollowerViewHolder) holder).bind(member);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(activity, member, member.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null.
        return members == null ? 0 : members.size();
    }

    void setData(List<MemberInfoBean> memberList, boolean isReset) {
        // Null or empty input is ignored even when isReset is true. A reset with an empty page
        // therefore keeps the old rows.
        if (memberList == null || memberList.isEmpty()) {
            return;
        }
        if (members == null) {
            members = new LinkedList<>();
        }
        if (isReset) {
            members.clear();
        }
        members.addAll(memberList);
        // Every row is redrawn after a reset or an append, since no range is reported.
        notifyDataSetChanged();
    }

    // Returns the number of members left after the removal
    int removeMember(long memberId) {
        if (members == null || members.isEmpty()) {
            return 0;
        }
        // Matches by member id. Each match is removed and reported at the index it had at the time
        // of removal.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).id == memberId) {
                members.remove(i);
                notifyItemRemoved(i);
            }
        }
        return members.size();
    }

    private class FollowerViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;

        FollowerViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.fans_item_avatar);
            nameView = itemView.findViewById(R.id.fans_item_name);
        }

        void bind(MemberInfoBean member) {
            // The avatar address is built from both the member id and avatarId.
            avatarView.setWebImage(ImageUrls.avatar(member.id, member.avatarId));
            nameView.setText(member.nickName);
            Drawable drawable = null;
            // gender 0 shows no icon, 1 the male icon, anything else the female icon
            if (member.gender != 0) {
                drawable = activity.getResources().getDrawable(
                        member.gender == 1 ? R.mipmap.icon_male : R.mipmap.icon_female
                );
            }
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's bounds exactly as set. Without these
                // bounds the icon would have zero size and not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            // Passing null on the right clears any icon a recycled row still carried from a
            // previous member.
            nameView.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
