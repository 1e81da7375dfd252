/*
 * Maps a user search response by fastjson key: the total count, an offset value and the matched
 * member list.
 */
package cn.galbelor.zuiyouLite.json.search;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SearchUserJson {

    @JSONField(name = "total")
    public long total;

    @JSONField(name = "offset")
    public long offset;

    @JSONField(name = "list")
    public List<MemberInfoBean> memberList;

}
