/*
 * An image of a post or comment as the server sends it: id, size, format and flags telling a video
 * cover or a gif that has an mp4 form. The video of a video cover is attached by the holders from
 * the post's videos.
 */
package cn.galbelor.zuiyouLite.data.post;

import cn.galbelor.zuiyouLite.api.ApiUrlUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ServerImageBean implements Serializable {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "width")
    public int width;
    @JSONField(name = "height")
    public int height;
    @JSONField(name = "fmt")
    public String fmt;
    @JSONField(name = "video")
    public int video;//1: 视频封面
    @JSONField(name = "mp4")
    public int mp4;//1: gif 有 mp4
    @JSONField(name = "danmu_count")
    public int danmuCount;

    public ServerVideoBean videoBean;

    public boolean imageIsVideo() {
        return video == 1;
    }

    public boolean imageIsGif() {
        return "gif".equalsIgnoreCase(fmt);
    }

    public boolean imageIsGifMp4() {
        return imageIsGif() && mp4 == 1;
    }

    public static String parseGifVideoUrl(long id) {
        return ApiUrlUtils.buildUrl("/img/mp4/id/", id, "");
    }
}
