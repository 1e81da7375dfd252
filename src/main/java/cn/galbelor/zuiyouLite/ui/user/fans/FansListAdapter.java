/*
 * Shows a list of members with avatar, nickname and gender icon, and opens a member's profile
 * screen when a row is tapped. It keeps one list that updateData either replaces or extends. Each
 * row is drawn by the inner ItemViewHolder, which uses the outer activity for resources.
 */
package cn.galbelor.zuiyouLite.ui.user.fans;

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

@SuppressWarnings({"Convert2Diamond"})
public class FansListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<MemberInfoBean> members;

    FansListAdapter(Activity activity) {
        this.activity = activity;
        members = new LinkedList<MemberInfoBean>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_fans_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the anonymous listener can capture it. The listener is replaced on every bind,
        // so a recycled row opens the member it currently shows.
        final MemberInfoBean member = members.get(position);
        ((ItemViewHolder) holder).bind(member);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(activity, member, member.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    // Null or empty input changes nothing, so even a first-page call cannot clear the list. When
    // isFirst is true the list is cleared before adding; otherwise items are appended. The whole
    // list is redrawn either way.
    void updateData(List<MemberInfoBean> memberInfoList, boolean isFirst) {
        if (memberInfoList == null || memberInfoList.isEmpty()) {
            return;
        }

        if (members == null) {
            members = new LinkedList<MemberInfoBean>();
        }

        if (isFirst) {
            members.clear();
        }
        members.addAll(memberInfoList);

        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;

        ItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.fans_item_avatar);
            nameView = itemView.findViewById(R.id.fans_item_name);
        }

        void bind(MemberInfoBean member) {
            avatarView.setWebImage(ImageUrls.avatar(member.id, member.avatarId));

            nameView.setText(member.nickName);

            // A gender of 0 gives no icon, 1 gives icon_male, and any other value gives
            // icon_female.
            Drawable gender = member.gender == 0 ? null : activity.getResources().getDrawable(member.gender == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);
            if (gender != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size here.
                gender.setBounds(0, 0, gender.getMinimumWidth(), gender.getMinimumHeight());
            }
            // Passing a null drawable removes any icon left over from a previous member on a
            // recycled row.
            nameView.setCompoundDrawables(null, null, gender, null);
        }

    }

}
