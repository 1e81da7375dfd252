/*
 * Maps one share configuration: share type, icon URL, title, description and target URL, each
 * renamed from its JSON key.
 */
package cn.galbelor.zuiyouLite.json.post;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareConfigJson {
    @JSONField(name = "share_type")
    public String shareType;
    @JSONField(name = "icon")
    public String iconUrl;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "share_url")
    public String targetUrl;
}
