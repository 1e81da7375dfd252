/*
 * Maps a response that carries only an account id into a long field.
 */
package cn.galbelor.zuiyouLite.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountJson {
    @JSONField(name = "id")
    public long id;
}
