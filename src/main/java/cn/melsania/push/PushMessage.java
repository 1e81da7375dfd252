/*
 * Push notification record that travels between Android components as a Parcelable. fromJson
 * builds one from a server JSON object, takes title and description from a NotificationInfo built
 * from the aps sub-object, and keeps the whole object as content. The parcel constructor and
 * writeToParcel must list the same fields in the same order, because a Parcel carries no field
 * names.
 */
package cn.melsania.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import cn.melsania.push.notification.NotificationInfo;

public class PushMessage implements Parcelable {

    /**
     * The platform uses this to rebuild instances; newArray only allocates, leaving every slot
     * null.
     */
    public static final Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {

        @Override
        public PushMessage createFromParcel(Parcel parcel) {
            return new PushMessage(parcel);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public String id;
    public String title;
    public String description;
    public String link;
    public String imageUrl;
    public boolean notified = false;
    /**
     * Stays -1 only when nothing sets a type; fromJson uses getIntValue, which gives 0 for a
     * missing key, not -1.
     */
    public int type = -1;
    public float priority = 0;
    public int background = 0;
    public int notifyFlags = 0;
    public JSONObject content;
    public String channel;
    public int badge;
    public long createTime;
    public long clickTime;
    public long expireTime;

    /**
     * Private, so instances come only from fromJson or from a parcel.
     */
    private PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.link = in.readString();
        this.imageUrl = in.readString();
        this.notified = in.readByte() != 0;
        this.type = in.readInt();
        this.priority = in.readFloat();
        this.createTime = in.readLong();
        this.clickTime = in.readLong();
        this.expireTime = in.readLong();
        // The cast relies on writeToParcel having written a JSONObject or null at this position.
        this.content = (JSONObject) in.readSerializable();
        this.channel = in.readString();
        this.background = in.readInt();
        this.notifyFlags = in.readInt();
        this.badge = in.readInt();
    }

    public static PushMessage fromJson(JSONObject jsonObject, String channelId) {
        PushMessage message = new PushMessage();
        // getString returns null for a missing id rather than throwing, but jsonObject itself must
        // be non-null.
        message.id = jsonObject.getString("id");
        message.channel = channelId;
        message.type = jsonObject.getIntValue("type");
        JSONObject image = jsonObject.getJSONObject("image");
        if (image != null) {
            message.imageUrl = image.getString("url");
        }
        // If aps is missing, null is passed to NotificationInfo.
        NotificationInfo info = new NotificationInfo(jsonObject.getJSONObject("aps"));
        message.title = info.title;
        message.description = info.description;
        // Stamped with local time at parse, not a time from the payload; link, priority, badge,
        // background, notifyFlags, clickTime and expireTime keep their defaults.
        message.createTime = System.currentTimeMillis();
        message.content = jsonObject;
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.link);
        dest.writeString(this.imageUrl);
        dest.writeByte(notified ? (byte) 1 : 0);
        dest.writeInt(this.type);
        dest.writeFloat(this.priority);
        dest.writeLong(this.createTime);
        dest.writeLong(this.clickTime);
        dest.writeLong(this.expireTime);
        dest.writeSerializable(this.content);
        dest.writeString(this.channel);
        dest.writeInt(this.background);
        dest.writeInt(this.notifyFlags);
        dest.writeInt(this.badge);
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "id='" + id + '\'' +
                ", background=" + background +
                ", channel=" + channel + "'" +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", isNotified=" + notified +
                ", type=" + type +
                ", content=" + content +
                ", createTime=" + createTime +
                ", clickTime=" + clickTime +
                '}';
    }
}
