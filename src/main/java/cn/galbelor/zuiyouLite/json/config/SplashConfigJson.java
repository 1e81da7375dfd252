/*
 * Maps the splash configuration response: version and status numbers plus the SplashInfo entries
 * under list.
 */
package cn.galbelor.zuiyouLite.json.config;

import cn.galbelor.zuiyouLite.data.SplashInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SplashConfigJson {
    @JSONField(name = "version")
    public long version;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "list")
    public List<SplashInfo> list;
}
