/*
 * One party of a chat session: member id, avatar image id, gender, nick name and official flag.
 */
package cn.galbelor.zuiyouLite.push.data;

import java.io.Serializable;

public class ChatUser implements Serializable {
    public long id;
    public long avatar;
    public int gender;
    public String name;
    public int official;
}
