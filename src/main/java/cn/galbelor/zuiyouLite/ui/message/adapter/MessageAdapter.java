/*
 * The chat list: the signed-in user's sessions from ChatSessionStore, newest first. refresh reads
 * them again, and so does every change that ChatSessionManager reports; the listener hears the new
 * count. A row shows the other member, the last message, its time and the unread count, and opens
 * the chat.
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
import cn.galbelor.zuiyouLite.push.ChatSessionManager;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.listener.PushStateListener;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.ui.message.chat.ChatNavigator;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list of the store's sessions whose session_type equals the last type given to
 * refresh. Rows index this list directly, so it changes only through refresh or clear, and both of
 * those end in changed().
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.SessionHolder> {

    /**
     * Receives the row count after every refresh or clear, including 0, so a caller can switch
     * between the list and an empty view.
     */
    public interface EmptyStateListener {
        void onItemCountChanged(int count);
    }

    private final List<XSession> sessions = new ArrayList<>();
    private EmptyStateListener emptyStateListener;
    /**
     * Starts at 1, so a state change that arrives before any refresh call filters on session_type
     * 1.
     */
    private int type = 1;

    /**
     * Re-reads the store with the last type passed to refresh, so a pushed change keeps the filter
     * the screen already chose.
     */
    private final PushStateListener stateListener = new PushStateListener() {
        @Override
        public void onStateChanged() {
            super.onStateChanged();
            refresh(type);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration is paired with removal on detach, so pushed changes refresh this adapter
        // only while it is attached to a RecyclerView.
        ChatSessionManager.getInstance().addStateListener(stateListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        ChatSessionManager.getInstance().removeStateListener(stateListener);
    }

    public void setEmptyStateListener(EmptyStateListener listener) {
        this.emptyStateListener = listener;
    }

    /**
     * Rebuilds the list from a fresh loadSessions call and keeps the store's order. For example,
     * stored types 1, 2, 1 with refresh(1) give two rows, and the listener hears 2.
     */
    public void refresh(int type) {
        this.type = type;
        sessions.clear();
        for (XSession session : ChatSessionStore.loadSessions()) {
            if (session.session_type == type) {
                sessions.add(session);
            }
        }
        changed();
    }

    /**
     * Empties the rows without touching the store. The next reported change still calls
     * refresh(type) and refills them while the listener stays registered.
     */
    public void clear() {
        sessions.clear();
        changed();
    }

    /**
     * Redraws the whole list, with no per-item change events, and then reports the new size. The
     * notify must come first so the view and the reported count agree.
     */
    private void changed() {
        notifyDataSetChanged();
        if (emptyStateListener != null) {
            emptyStateListener.onItemCountChanged(sessions.size());
        }
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @NonNull
    @Override
    public SessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_chat_session, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SessionHolder holder, int position) {
        final XSession session = sessions.get(position);
        holder.avatar.setWebImage(ImageUrls.avatar(session.x_other.id, session.x_other.avatar));
        holder.name.setText(session.x_other.name);
        holder.message.setText(session.x_msg);
        // The time is multiplied by 1000 before formatting, so stored seconds reach the formatter
        // as milliseconds: 1500000000 becomes 1500000000000.
        holder.time.setText(DateFormatter.format(session.time * 1000));
        holder.unread.setText(String.valueOf(session.unread));
        // The count text is set even when it is 0, but the badge is shown only for a positive
        // count.
        holder.unread.setVisibility(session.unread > 0 ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind and captures this position's session, so a
        // recycled row opens the chat it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatNavigator.openChat(v.getContext(), session, false);
            }
        });
    }

    /**
     * Looks up the five row views once per inflated row, so that binding only sets their content.
     */
    static class SessionHolder extends RecyclerView.ViewHolder {
        final WebImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;

        SessionHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            message = view.findViewById(R.id.message);
            time = view.findViewById(R.id.time);
            unread = view.findViewById(R.id.unread);
        }
    }
}
