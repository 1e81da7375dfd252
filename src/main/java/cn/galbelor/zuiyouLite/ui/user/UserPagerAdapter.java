/*
 * Pager adapter for the user page's three tabs, built once in the constructor in the fixed order
 * posts, comments, liked posts for one member id. getItem hands back the prebuilt pages, and
 * propagateMemberId and refreshPages forward to every page through the UserTabPage methods.
 */
package cn.galbelor.zuiyouLite.ui.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.galbelor.zuiyouLite.ui.user.comment.FragmentCommentList;
import cn.galbelor.zuiyouLite.ui.user.post.FragmentPostList;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户页 Tab 页 Adapter
 */
public class UserPagerAdapter extends FragmentPagerAdapter {

    private List<UserTabPage> pages;

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    /**
     * Position 0 is MY_POST, 1 is the comment list and 2 is MY_LIKED_POST, so getCount is 3.
     */
    UserPagerAdapter(FragmentManager fm, long memberId) {
        super(fm);
        pages = new LinkedList<>();
        pages.add(FragmentPostList.newInstance(memberId, FragmentPostList.MemberDetailType.MY_POST));
        pages.add(FragmentCommentList.newInstance(memberId));
        pages.add(FragmentPostList.newInstance(memberId, FragmentPostList.MemberDetailType.MY_LIKED_POST));
    }

    /**
     * Positions outside 0 to 2 throw IndexOutOfBoundsException from the list.
     */
    public UserTabPage getPage(int position) {
        return pages == null ? null : pages.get(position);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    /**
     * 将 memberId 传播到各个子分页进行更新
     *
     * @param memberId 用户 Id
     */
    void propagateMemberId(long memberId) {
        for (UserTabPage page : pages) {
            page.setMemberId(memberId);
        }
    }

    void refreshPages() {
        for (UserTabPage page : pages) {
            page.refresh();
        }
    }
}
