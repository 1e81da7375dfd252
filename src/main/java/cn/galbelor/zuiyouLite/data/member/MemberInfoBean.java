/*
 * A member as the server sends it in posts, member lists, profiles and the account: id, avatar,
 * name, gender, signature, follow and fan counts, whether the viewer follows them and the official
 * mark.
 */
package cn.galbelor.zuiyouLite.data.member;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MemberInfoBean implements Serializable {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "avatar_id")
    public long avatarId;
    @JSONField(name = "nick_name")
    public String nickName;
    @JSONField(name = "gender")
    public int gender;//0 未知, 1 男, 2 女
    @JSONField(name = "user_sign")
    public String userSign;
    @JSONField(name = "follow_count")
    public int followCount;
    @JSONField(name = "fans_count")
    public int fansCount;
    @JSONField(name = "follow_status")
    public int followStatus;//>0: 已关注
    @JSONField(name = "official")
    public int official;
}
