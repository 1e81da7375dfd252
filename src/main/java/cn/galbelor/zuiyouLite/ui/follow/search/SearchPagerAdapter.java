/*
 * Supplies the three search pages, topic, post and user in that order, to the view pager. It also
 * sends each query to every page. The fragment list is built in the constructor. instantiateItem
 * swaps in whatever instance the fragment manager returns, so searches reach the fragment actually
 * shown.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.ui.follow.search.post.FragmentSearchPost;
import cn.galbelor.zuiyouLite.ui.follow.search.topic.FragmentSearchTopic;
import cn.galbelor.zuiyouLite.ui.follow.search.user.FragmentSearchUser;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends FragmentPagerAdapter {
    private List<SearchBaseFragment> fragments;
    /**
     * Order must match the order fragments are added in the constructor, since tab i labels page
     * i.
     */
    private static final String[] titles = {"话题", "帖子", "用户"};

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    SearchPagerAdapter(FragmentManager fm) {
        super(fm);
        // Sized to the title count, so exactly one fragment per tab is expected.
        fragments = new ArrayList<>(titles.length);
        fragments.add(FragmentSearchTopic.newInstance());
        fragments.add(FragmentSearchPost.newInstance());
        fragments.add(FragmentSearchUser.newInstance());
    }

    // After a recreation the fragment manager hands back the fragments it restored; searches go to those.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SearchBaseFragment fragment = (SearchBaseFragment) super.instantiateItem(container, position);
        // Replacing the entry keeps getItem and search pointing at the same live fragment.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public SearchBaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    void search(String query) {
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        // Every page gets the query, even pages not visible, so switching tabs shows results for
        // the current text.
        for (SearchBaseFragment fragment : fragments) {
            fragment.onSearch(query);
        }
    }

    static String[] getTitles() {
        // Returns the static array itself, not a copy.
        return titles;
    }
}
