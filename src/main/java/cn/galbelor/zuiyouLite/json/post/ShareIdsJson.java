/*
 * Maps the share identifiers pid, tid, rid and ugcid plus a link string, and prints all five
 * fields in toString.
 */
package cn.galbelor.zuiyouLite.json.post;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Keep stops code shrinking from removing or renaming this class, which fastjson's
 * reflection-based binding depends on.
 */
@Keep
public class ShareIdsJson {
    @JSONField(name = "pid")
    public long pid;
    @JSONField(name = "tid")
    public long tid;
    @JSONField(name = "rid")
    public long rid;
    @JSONField(name = "ugcid")
    public long ugcid;
    @JSONField(name = "link")
    public String link;

    @Override
    public String toString() {
        return "ShareIdsJson{" +
                "pid=" + pid +
                ", tid=" + tid +
                ", rid=" + rid +
                ", ugcid=" + ugcid +
                ", link=" + link +
                '}';
    }
}
