/*
 * Receives a guest registration response through fastjson: a did_action string, a token, a numeric
 * mid and pw, each bound by its JSON key.
 */
package cn.galbelor.zuiyouLite.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class GuestRegisterJson {
    @JSONField(name = "did_action")
    public String didAction;
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "mid")
    public long mid;
    @JSONField(name = "pw")
    public String pw;
}
