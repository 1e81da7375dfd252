/*
 * The messages of one chat session, oldest first. Each row's view type is the layout of its
 * holder, picked from the message type and whether the signed-in user sent it; BaseMessageHolder
 * builds the holder. removeMessage deletes the message on the server and then drops its row.
 */
package cn.galbelor.zuiyouLite.ui.message.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.config.PushApiService;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.push.data.MessageBean;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.ui.message.chat.AudioPlaybackController;
import cn.galbelor.zuiyouLite.ui.message.holder.BaseMessageHolder;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatMessageAdapter extends RecyclerView.Adapter<BaseMessageHolder> {

    /**
     * List index equals adapter position, so every change below is followed by the notify call
     * that matches it.
     */
    private final LinkedList<MessageBean> messages = new LinkedList<>();
    private final XSession session;
    private final AudioPlaybackController audioController;

    /**
     * The session supplies the sid for delete requests and, like the audio controller, is passed
     * to each holder.
     */
    public ChatMessageAdapter(XSession session, AudioPlaybackController audioController) {
        this.session = session;
        this.audioController = audioController;
    }

    /**
     * This is the live list, not a copy; changes made through it skip the notify calls.
     */
    public LinkedList<MessageBean> getMessages() {
        return messages;
    }

    public MessageBean getMessage(int position) {
        // Out-of-range positions, including RecyclerView.NO_POSITION (-1), give null instead of
        // throwing.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public void setMessages(List<MessageBean> list) {
        // The contents are replaced in full and then redrawn once.
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void addMessage(MessageBean message) {
        messages.add(message);
        // The new message is appended, so its position is size - 1. With 4 messages, the new one
        // lands at position 4.
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * The row is dropped only after the server confirms the delete. On failure a toast shows and
     * the list stays as it was.
     */
    public void removeMessage(final MessageBean message) {
        JSONObject body = new JSONObject();
        body.put("sid", session.x_sid);
        body.put("id", message.id);
        NetworkManager.createProxy(PushApiService.class).delete(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson json) {
                        // by id: a push may have reloaded the list since the menu opened
                        for (int position = 0; position < messages.size(); position++) {
                            // Only the first match is removed; if none matches, the list is left
                            // as it is.
                            if (messages.get(position).id == message.id) {
                                messages.remove(position);
                                notifyItemRemoved(position);
                                return;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    @Override
    public int getItemViewType(int position) {
        MessageBean message = messages.get(position);
        // A message counts as "self" when its sender id equals the signed-in user's id. Only types
        // 1 to 3 have separate self layouts. Types 4, 5, 6 and 10 use one layout for either
        // sender, and any other type gets the unsupported layout. For example, type 3 from the
        // signed-in user gives view_item_chat_self_voice.
        boolean self = message.userId == AppServices.getUserState().getUserId();
        switch (message.msgType) {
            case 1:
                return self ? R.layout.view_item_chat_self_txt : R.layout.view_item_chat_txt;
            case 2:
                return self ? R.layout.view_item_chat_self_image : R.layout.view_item_chat_image;
            case 3:
                return self ? R.layout.view_item_chat_self_voice : R.layout.view_item_chat_voice;
            case 4:
                return R.layout.view_item_chat_post;
            case 5:
                return R.layout.view_item_chat_user;
            case 6:
                return R.layout.view_item_chat_link;
            case 10:
                return R.layout.view_item_chat_timeline;
            default:
                return R.layout.view_item_chat_unsupport;
        }
    }

    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is already a layout id, so it goes to createHolder unchanged, together
        // with the session, the audio controller and this adapter.
        return BaseMessageHolder.createHolder(parent, viewType, session, audioController, this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        // The holder gets both the message and its current position.
        holder.bind(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
