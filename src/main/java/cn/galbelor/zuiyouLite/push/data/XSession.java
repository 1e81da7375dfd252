/*
 * A chat session as the chat list and the chat screen use it: its type (1 = one-to-one), the
 * signed-in user (x_mask), the other member (x_other), the room, the session id (the other
 * member's id for a one-to-one session), the unread count, a sort weight, the time of the last
 * message in seconds and that message's text. Passed between screens as the "session" extra.
 */
package cn.galbelor.zuiyouLite.push.data;

import java.io.Serializable;

public class XSession implements Serializable {
    public int session_type;
    public ChatUser x_mask;
    public ChatUser x_other;
    public ChatRoom x_room;
    public long x_sid;
    public int unread;
    public long weight;
    public long time;
    public String x_msg;
}
