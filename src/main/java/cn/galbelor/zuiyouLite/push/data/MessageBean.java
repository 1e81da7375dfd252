/*
 * One chat message: its id, the sender's id and avatar, the type (1 text, 2 image {id, fmt, w, h},
 * 3 voice {url, dur}, 4 post {id, text}, 5 member card {id, name}, 6 link {name, url}, 10 a time
 * line), the content (plain text, or JSON for the other types) and the time in seconds.
 */
package cn.galbelor.zuiyouLite.push.data;

public class MessageBean {
    public long id;
    public long userId;
    public long avatarId;
    public int msgType;
    public String content;
    public long time;
}
