/*
 * Backs a RecyclerView of blocked users, with each row showing an avatar, a nickname and a gender
 * icon after the name. The whole row opens the member page, while the inner click view reports the
 * user id to an OnUserBlockListener set by the owner. Rows come in through addUsers and single
 * rows go out through removeUser, which returns the remaining count.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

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

public class UserListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<MemberInfoBean> users;
    /**
     * Read at click time, so it can be set after binding; when it is null, block clicks do
     * nothing.
     */
    private OnUserBlockListener listener;

    interface OnUserBlockListener {
        void onBlockClick(long userId);
    }

    UserListAdapter(Activity activity) {
        this.activity = activity;
        this.users = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.layout_block_user_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MemberInfoBean member = users.get(position);

        ((UserViewHolder) holder).bind(member);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(activity, member, member.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * An empty or null page is dropped before any clearing, so a refresh with no users leaves the
     * old rows in place. Otherwise a refresh replaces the list, a load appends, and
     * notifyDataSetChanged redraws everything.
     */
    void addUsers(List<MemberInfoBean> userList, boolean isRefresh) {
        if (userList == null || userList.isEmpty()) {
            return;
        }
        if (users == null) {
            users = new LinkedList<>();
        }
        if (isRefresh) {
            users.clear();
        }
        users.addAll(userList);
        notifyDataSetChanged();
    }

    /**
     * Only the first row with a matching id is removed, and only its position is notified. For
     * example, with ids 3, 8, removing 3 deletes index 0 and returns 1; an id not in the list
     * returns the unchanged size, and an empty list returns 0.
     */
    int removeUser(long userId) {
        if (users == null || users.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).id == userId) {
                users.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
        return users.size();
    }

    void setOnBlockListener(OnUserBlockListener listener) {
        this.listener = listener;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;
        private View clickView;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.block_user_item_avatar);
            nameView = itemView.findViewById(R.id.block_user_item_name);
            clickView = itemView.findViewById(R.id.block_user_item_click);
        }

        void bind(final MemberInfoBean member) {
            avatarView.setWebImage(ImageUrls.avatar(member.id, member.avatarId));

            nameView.setText(member.nickName);

            // Gender 0 gets no icon, 1 gets the male icon, and any other nonzero value gets the
            // female icon.
            Drawable genderIcon = null;

            if (member.gender != 0) {
                genderIcon = activity.getResources().getDrawable(member.gender == 1 ?
                        R.mipmap.icon_male : R.mipmap.icon_female);
            }

            if (genderIcon != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                // first set to its minimum width and height.
                genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            }
            // A null icon is still passed, so a recycled row drops the icon left from the user it
            // showed before.
            nameView.setCompoundDrawables(null, null, genderIcon, null);

            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBlockClick(member.id);
                    }
                }
            });
        }
    }
}
