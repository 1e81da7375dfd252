/*
 * A picked image or video on its way up: where it is, what it is, its size and rotation, what the
 * uploader learned about it (md5, resource id and type, uri, video thumbnail) and, once converted,
 * its server id.
 */
package cn.galbelor.zuiyouLite.data;

public class LocalMedia {
    public int type;//1: 视频, 2: 图片
    public int mediaID;
    public String path;
    public String mimeType;
    public String fmt;
    public int width;
    public int height;
    public int rotate;
    public String md5;
    public String resId;
    public String resType;
    public String uri;
    public String videoThumbUrl;
    public long id;//服务器id
}
