/*
 * Builds or reuses a one-to-one chat session for a member and opens ChatActivity with it. The
 * member-based openChat looks up a stored session of type 1 by the member id. If none exists, it
 * builds a new one: x_mask holds the signed-in user's profile, the room is empty, unread and
 * weight are zero, and time is now in seconds. Both paths then fill x_other and x_sid from the
 * member and pass the session to the Intent-based openChat.
 */
package cn.galbelor.zuiyouLite.ui.message.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.data.ChatRoom;
import cn.galbelor.zuiyouLite.push.data.ChatUser;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.ui.message.ChatActivity;

public final class ChatNavigator {
    public static void openChat(Context context, @NonNull MemberInfoBean memberInfoBean, boolean showKeyboard) {
        // The signed-in user's profile is read on every call but used only when a new session has
        // to be built.
        MemberInfoBean mineInfo = AppServices.getUserState().getMemberInfo();

        // session type 1: one-to-one chat
        XSession session = ChatSessionStore.findSession(1, memberInfoBean.id);
        if (session == null) {
            session = new XSession();
            session.session_type = 1;

            ChatUser user = new ChatUser();
            user.id = mineInfo.id;
            user.avatar = mineInfo.avatarId;
            user.gender = mineInfo.gender;
            user.name = mineInfo.nickName;
            user.official = mineInfo.official;
            session.x_mask = user;

            ChatRoom room = new ChatRoom();
            session.x_room = room;

            session.unread = 0;
            session.weight = 0;
            // Integer division gives whole seconds, so 5999 ms becomes 5.
            session.time = System.currentTimeMillis() / 1000;
        }

        // The other party is overwritten even on a found session, so the stored copy always takes
        // the member profile passed in here.
        ChatUser user = new ChatUser();
        user.id = memberInfoBean.id;
        user.avatar = memberInfoBean.avatarId;
        user.gender = memberInfoBean.gender;
        user.name = memberInfoBean.nickName;
        user.official = memberInfoBean.official;

        session.x_other = user;
        session.x_sid = user.id;

        openChat(context, session, showKeyboard);
    }

    public static void openChat(Context context, XSession xSession, boolean showKeyboard) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("session", xSession);
        intent.putExtra("_show_keyboard", showKeyboard);
        // A non-Activity context such as the application context has no task of its own, so
        // NEW_TASK is needed to start the activity from it.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
