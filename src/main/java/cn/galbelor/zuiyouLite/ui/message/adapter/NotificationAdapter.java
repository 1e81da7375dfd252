/*
 * The signed-in user's notifications from the server, newest first. refresh asks for them, shows
 * them, clears the unread notification count and tells the listener whether any came.
 */
package cn.galbelor.zuiyouLite.ui.message.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.base.util.DateFormatter;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.config.PushApiService;
import cn.galbelor.zuiyouLite.common.config.UnreadManager;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Holds the raw JSON array from the last successful response. Each row reads its fields by key
 * only when it is bound.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotifyHolder> {

    /**
     * After a success, exactly one of these is called. After a failure, only onEmpty can be
     * called, and only when no notifications are shown yet.
     */
    public interface EmptyStateListener {
        void onNotEmpty();

        void onEmpty();
    }

    /**
     * Starts as an empty array, so the count is 0 before the first response. Each success replaces
     * the array as a whole rather than merging into it.
     */
    private JSONArray notifications = new JSONArray();

    /**
     * The listener must be non-null, because both the success and the error path call it. Results
     * are observed on the main thread because notifyDataSetChanged must run there.
     */
    public void refresh(final EmptyStateListener listener) {
        NetworkManager.createProxy(PushApiService.class).notifications(new JSONObject())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject data) {
                        notifications = data.getJSONArray("list");
                        notifyDataSetChanged();
                        // The unread count for notifications is cleared only after a successful
                        // load, not when the request fails.
                        UnreadManager.getInstance().clearUnread(UnreadManager.NOTIFY);
                        if (notifications.isEmpty()) {
                            listener.onEmpty();
                        } else {
                            listener.onNotEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request keeps the rows already shown. It reports empty only
                        // when there is nothing left on screen.
                        if (notifications.isEmpty()) {
                            listener.onEmpty();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @NonNull
    @Override
    public NotifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotifyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotifyHolder holder, int position) {
        JSONObject notify = notifications.getJSONObject(position);
        // When the member object is absent, the avatar and name are not set on this bind and keep
        // what the recycled row showed before.
        MemberInfoBean member = notify.getObject("member", MemberInfoBean.class);
        if (member != null) {
            holder.avatar.setWebImage(ImageUrls.avatar(member.id, member.avatarId));
            holder.name.setText(member.nickName);
        }
        holder.content.setText(notify.getString("text"));
        // getLongValue yields 0 for a missing time. The value is multiplied by 1000, turning
        // seconds into milliseconds.
        holder.time.setText(DateFormatter.format(notify.getLongValue("time") * 1000));
    }

    static class NotifyHolder extends RecyclerView.ViewHolder {
        final WebImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;

        NotifyHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            content = view.findViewById(R.id.content);
            time = view.findViewById(R.id.time);
        }
    }
}
