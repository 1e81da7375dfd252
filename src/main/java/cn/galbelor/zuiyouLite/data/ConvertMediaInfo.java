/*
 * One uploaded media item in the convert-ids request, and its entry in the reply's resinfo map,
 * where mediaServerId carries the server id.
 */
package cn.galbelor.zuiyouLite.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ConvertMediaInfo {
    @JSONField(name = "fmt")
    public String fmt;
    @JSONField(name = "width")
    public int width;
    @JSONField(name = "height")
    public int height;
    @JSONField(name = "md5")
    public String md5;
    @JSONField(name = "res_id")
    public String resId;
    @JSONField(name = "res_type")
    public String resType;
    @JSONField(name = "rotate")
    public int rotate;
    @JSONField(name = "uri")
    public String uri;
    @JSONField(name = "video_thumb_uri")
    public String videoThumbUri;
    @JSONField(name = "id")
    public long mediaServerId;
}
