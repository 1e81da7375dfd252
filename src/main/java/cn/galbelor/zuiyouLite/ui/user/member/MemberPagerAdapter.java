/*
 * Holds three fixed tab pages created once in the constructor: member posts, comments and liked
 * posts, in the same order as MemberActivity's tab titles. getItem hands the pager these same
 * instances, so the activity can reach a live page through getFragment. setMemberId re-points
 * every page at a new member.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.galbelor.zuiyouLite.ui.user.UserTabPage;
import cn.galbelor.zuiyouLite.ui.user.comment.FragmentCommentList;
import cn.galbelor.zuiyouLite.ui.user.post.FragmentPostList;

import java.util.LinkedList;
import java.util.List;

/**
 * 会员详情viewpager适配器
 */
public class MemberPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled once in the constructor and never changed, so it always holds three pages in a fixed
     * order.
     */
    private List<UserTabPage> fragments = new LinkedList<>();

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance instead of creating a new fragment.
        return getFragment(position);
    }

    /**
     * Both post pages are FragmentPostList and differ only in their MemberDetailType; the member
     * id may still be the Intent's default and is updated through setMemberId.
     */
    MemberPagerAdapter(FragmentManager fm, long memberId) {
        super(fm);
        //当前是帖子列表
        fragments.add(FragmentPostList.newInstance(memberId, FragmentPostList.MemberDetailType.MEMBER_POST));
        //当前是评论
        fragments.add(FragmentCommentList.newInstance(memberId));
        //当前是点赞
        fragments.add(FragmentPostList.newInstance(memberId, FragmentPostList.MemberDetailType.MEMBER_LIKED_POST));
    }

    public UserTabPage getFragment(int position) {
        // Valid positions are 0 to 2; any other index makes LinkedList.get throw.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    void setMemberId(long memberId) {
        // Forwards the id to every page, in list order.
        for (UserTabPage page : this.fragments) {
            page.setMemberId(memberId);
        }
    }
}
