/*
 * Backs the home ViewPager with one FragmentRecommend per tag, created up front and kept in a
 * list, so getItem returns the same instance each time; FragmentHome.onRefresh relies on this.
 */
package cn.galbelor.zuiyouLite.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.ui.recommend.FragmentRecommend;

import java.util.LinkedList;
import java.util.List;

class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed at three entries, so getPageTitle needs a position below 3 even if more tags are
     * passed.
     */
    private static final String[] titles = new String[]{"推荐", "视频", "图文"};

    private List<Fragment> fragments = new LinkedList<>();

    HomePagerAdapter(FragmentManager fragmentManager, List<NavigatorTag> tags) {
        super(fragmentManager);
        for (NavigatorTag tag : tags) {
            fragments.add(FragmentRecommend.newInstance(tag));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
