/*
 * Holds one notification record as public mutable fields that are filled once through the nested
 * Builder. Callers chain the Builder setters in any order and then call build(), whose private
 * constructor copies every builder field into a new instance. Fields that were never set keep Java
 * defaults of zero, false or null. The members array is not part of the Builder; each instance
 * starts with its own empty array, to be filled after construction. toString dumps every field as
 * one string.
 */
package cn.galbelor.zuiyouLite.push.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Notify {

    public long id; // 通知ID
    public int type; // 通知类型
    public long pid;
    public long rid;
    public long tid;
    public long vid;
    public long prid;
    public long did;
    public long thumbnail;
    public long owner;
    public long time;
    public int imageType;
    public boolean isRead;
    public boolean hasSound;
    public boolean hasImage;
    public boolean hasVideo;

    public String content;
    public String brief;
    public int like;
    public int ugc;
    public int vote;
    public int review;
    public int danmaku;
    public int share;

    /**
     * Set only through Builder.setMember, so it is null when that setter was never called; the
     * reference given to the builder is stored as is.
     */
    public JSONObject member;

    /**
     * The Builder and constructor never fill this. Each instance gets a fresh empty array, so
     * callers can add to it without a null check.
     */
    public JSONArray members = new JSONArray();

    /**
     * Comes from Builder.setUgcFlag and is separate from the ugc count set by Builder.setUgc.
     */
    public boolean isUgc;


    /**
     * True only for a strictly positive rid, so both the default 0 from an unset builder field and
     * any negative value count as absent. For example, rid 0 gives false and rid 5 gives true.
     */
    public boolean hasRid() {
        return rid > 0;
    }


    /**
     * Reachable only from Builder.build, so every instance comes from a builder. members is left
     * at its initializer.
     */
    private Notify(Builder builder) {
        id = builder.id;
        type = builder.type;
        pid = builder.pid;
        rid = builder.rid;
        tid = builder.tid;
        vid = builder.vid;
        prid = builder.prid;
        did = builder.did;
        thumbnail = builder.thumbnail;
        owner = builder.owner;
        time = builder.time;
        imageType = builder.imageType;
        isUgc = builder.isUgc;
        isRead = builder.isRead;
        hasSound = builder.hasSound;
        hasImage = builder.hasImage;
        hasVideo = builder.hasVideo;
        content = builder.content;
        brief = builder.brief;
        like = builder.like;
        ugc = builder.ugc;
        vote = builder.vote;
        review = builder.review;
        danmaku = builder.danmaku;
        share = builder.share;
        member = builder.member;
    }


    @Override
    public String toString() {
        // Includes members too. A null content, brief or member prints as the text null instead of
        // throwing, and content and brief are wrapped in single quotes.
        return "Notify{" +
                "id=" + id +
                ", type=" + type +
                ", pid=" + pid +
                ", rid=" + rid +
                ", tid=" + tid +
                ", vid=" + vid +
                ", prid=" + prid +
                ", did=" + did +
                ", thumbnail=" + thumbnail +
                ", owner=" + owner +
                ", time=" + time +
                ", imageType=" + imageType +
                ", isRead=" + isRead +
                ", hasSound=" + hasSound +
                ", hasImage=" + hasImage +
                ", hasVideo=" + hasVideo +
                ", content='" + content + '\'' +
                ", brief='" + brief + '\'' +
                ", like=" + like +
                ", ugc=" + ugc +
                ", vote=" + vote +
                ", review=" + review +
                ", danmaku=" + danmaku +
                ", share=" + share +
                ", member=" + member +
                ", members=" + members +
                ", isUgc=" + isUgc +
                '}';
    }

    /**
     * Each setter returns this for chaining. The same builder can call build repeatedly, and each
     * call makes a separate Notify from its current values.
     */
    public static final class Builder {
        private long id;
        private int type;
        private long pid;
        private long rid;
        private long tid;
        private long vid;
        private long prid;
        private long did;
        private long thumbnail;
        private long owner;
        private long time;
        private int imageType;
        private boolean isUgc;
        private boolean isRead;
        private boolean hasSound;
        private boolean hasImage;
        private boolean hasVideo;
        private String brief;
        private String content;
        private int like;
        private int ugc;
        private int vote;
        private int review;
        private int danmaku;
        private int share;
        private JSONObject member;

        public Builder() {
        }

        public Builder setId(long val) {
            id = val;
            return this;
        }

        public Builder setType(int val) {
            type = val;
            return this;
        }

        public Builder setPid(long val) {
            pid = val;
            return this;
        }

        /**
         * A value of 0 or below makes hasRid return false on the built object.
         */
        public Builder setRid(long val) {
            rid = val;
            return this;
        }

        public Builder setTid(long val) {
            tid = val;
            return this;
        }

        public Builder setVid(long val) {
            vid = val;
            return this;
        }

        public Builder setPrid(long val) {
            prid = val;
            return this;
        }

        /**
         * Sets the boolean isUgc, not the ugc count; setUgc sets that.
         */
        public Builder setUgcFlag(boolean val) {
            isUgc = val;
            return this;
        }

        public Builder setDid(long val) {
            did = val;
            return this;
        }

        public Builder setThumbnail(long val) {
            thumbnail = val;
            return this;
        }

        public Builder setOwner(long val) {
            owner = val;
            return this;
        }

        public Builder setTime(long val) {
            time = val;
            return this;
        }

        public Builder setImageType(int val) {
            imageType = val;
            return this;
        }

        /**
         * setRead, setSound, setImage and setVideo map to isRead, hasSound, hasImage and hasVideo.
         */
        public Builder setRead(boolean val) {
            isRead = val;
            return this;
        }

        public Builder setSound(boolean val) {
            hasSound = val;
            return this;
        }

        public Builder setImage(boolean val) {
            hasImage = val;
            return this;
        }

        public Builder setVideo(boolean val) {
            hasVideo = val;
            return this;
        }

        public Builder setBrief(String val) {
            brief = val;
            return this;
        }

        public Builder setContent(String val) {
            content = val;
            return this;
        }

        public Builder setLike(int val) {
            like = val;
            return this;
        }

        public Builder setUgc(int val) {
            ugc = val;
            return this;
        }

        public Builder setVote(int val) {
            vote = val;
            return this;
        }

        public Builder setReview(int val) {
            review = val;
            return this;
        }

        public Builder setDanmaku(int val) {
            danmaku = val;
            return this;
        }

        public Builder setShare(int val) {
            share = val;
            return this;
        }

        public Builder setMember(JSONObject val) {
            member = val;
            return this;
        }

        /**
         * Later setter calls on this builder don't change objects already built. Edits made inside
         * a shared member object still show in them.
         */
        public Notify build() {
            return new Notify(this);
        }
    }
}
