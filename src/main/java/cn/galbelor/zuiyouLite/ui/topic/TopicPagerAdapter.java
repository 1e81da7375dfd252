/*
 * Builds the two pages of the topic screen, creating one TopicPostListFragment per entry in
 * TOPIC_TYPES for a single topic id, all in the constructor. TITLES and TOPIC_TYPES are parallel
 * arrays, so TITLES[i] labels the page that shows TOPIC_TYPES[i].
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 话题页 ViewPager 适配器
 */

class TopicPagerAdapter extends FragmentPagerAdapter {

    static final int TOPIC_TYPE_HOT = 0;
    static final int TOPIC_TYPE_NEW = 1;

    /**
     * TITLES and TOPIC_TYPES must keep the same length and order, because getPageTitle indexes
     * TITLES by page position and the constructor builds pages from TOPIC_TYPES.
     */
    private static final String[] TITLES = new String[]{"热门", "新帖"};
    private static final int[] TOPIC_TYPES = new int[]{TOPIC_TYPE_HOT, TOPIC_TYPE_NEW};

    static String[] getTitles() {
        return TITLES;
    }

    private List<TopicPostListFragment> fragments = new LinkedList<>();

    TopicPagerAdapter(FragmentManager fm, long topicId) {
        super(fm);
        // Fragments are created up front, and getItem hands back these same instances instead of
        // making new ones.
        for (int type : TOPIC_TYPES) {
            fragments.add(TopicPostListFragment.newInstance(topicId, type));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public TopicPostListFragment getFragment(int index) {
        // The field is set at declaration and never reassigned, so the null check always passes;
        // an index outside 0..1 throws.
        return fragments == null ? null : fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
