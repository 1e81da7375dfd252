/*
 * Holds the enable flag and message from an account check response, bound by fastjson.
 */
package cn.galbelor.zuiyouLite.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountCheckJson {
    @JSONField(name = "enable")
    public int enable;
    @JSONField(name = "msg")
    public String msg;
}
