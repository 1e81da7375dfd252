/*
 * Maps a like-post response carrying liked and atted as ints and liken as a long.
 */
package cn.galbelor.zuiyouLite.json.post;

import com.alibaba.fastjson.annotation.JSONField;

public class LikePostJson {
    @JSONField(name = "liked")
    public int liked;
    @JSONField(name = "atted")
    public int atted;
    @JSONField(name = "liken")
    public long liken;
}
