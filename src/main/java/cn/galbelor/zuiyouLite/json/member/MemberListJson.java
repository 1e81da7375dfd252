/*
 * Maps a paged member list response: MemberInfoBean entries, an offset value, and a more value
 * kept as an int.
 */
package cn.galbelor.zuiyouLite.json.member;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberListJson {

    @JSONField(name = "list")
    public List<MemberInfoBean> memberList;
    @JSONField(name = "offset")
    public long offset;
    @JSONField(name = "more")
    public int more;
}
