/*
 * Maps a host configuration response: a backoff int, a diagnosis-video flag, and api, img and
 * video host lists. Each host list is a list of maps from a string key to a list of host strings.
 */
package cn.galbelor.zuiyouLite.json.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;

/**
 * 动态域名
 */

public class SmartDnsConfigJson {
    @JSONField(name = "backoff")
    public int backoff;
    @JSONField(name = "diagnosis-video")
    public boolean diagnosisVideo;
    @JSONField(name = "api")
    public List<HashMap<String,List<String>>> apiHostList;
    @JSONField(name = "img")
    public List<HashMap<String,List<String>>> imageHostList;
    @JSONField(name = "video")
    public List<HashMap<String,List<String>>> videoHostList;
}
