/*
 * Binds an account response in which member details nest as a MemberInfoBean, alongside mid, token
 * and pw; register is kept as a raw int rather than a boolean.
 */
package cn.galbelor.zuiyouLite.json.account;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserAccountBasicJson {
    @JSONField(name = "member_info")
    public MemberInfoBean memberInfo;
    @JSONField(name = "mid")
    public long mid;
    @JSONField(name = "register")
    public int register;
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "pw")
    public String pw;
}
