/*
 * One splash ad of the splash config: image url, what a tap opens (type 2 a topic, 3 a web page,
 * with its target in data), how long it shows and the time window it is live in.
 */
package cn.galbelor.zuiyouLite.data;

import com.alibaba.fastjson.annotation.JSONField;

public class SplashInfo {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "data")
    public Data data;
    @JSONField(name = "dur")
    public int dur;//秒
    @JSONField(name = "st")
    public long st;//开始，秒
    @JSONField(name = "et")
    public long et;//结束，秒

    public static class Data {
        @JSONField(name = "tid")
        public long tid;
        @JSONField(name = "url")
        public String url;
    }
}
