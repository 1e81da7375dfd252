/*
 * The video behind a post's video cover image, keyed by that image's id in the post: cover urls,
 * play count, length in seconds, the thumbnail id and its play and download urls.
 */
package cn.galbelor.zuiyouLite.data.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ServerVideoBean implements Serializable {
    @JSONField(name = "cover_urls")
    public List<String> coverUrls;
    @JSONField(name = "play_count")
    public int playCount;
    @JSONField(name = "video_dur")
    public int videoDur;//秒
    @JSONField(name = "thumb_id")
    public long thumbId;
    @JSONField(name = "url_ext")
    public String urlExt;
    @JSONField(name = "urlsrc")
    public String urlsrc;
    @JSONField(name = "origin_url")
    public String originUrl;
    @JSONField(name = "url_with_wm")
    public String urlWithWM;//带水印，用于下载
}
