/*
 * The follow tab of the main screen: the user's followed topics and the hot topics on two pages,
 * and a search entry. A followed or unfollowed topic reloads the followed page (NavRefreshEvent);
 * an empty followed list turns to the hot page (FollowRefreshEvent).
 */
package cn.galbelor.zuiyouLite.ui.follow;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.event.FollowRefreshEvent;
import cn.galbelor.zuiyouLite.event.NavRefreshEvent;
import cn.galbelor.zuiyouLite.event.TopicFollowEvent;
import cn.galbelor.zuiyouLite.ui.follow.hottopic.FragmentHotTopic;
import cn.galbelor.zuiyouLite.ui.follow.myfollow.FragmentMyFollowTopic;
import cn.galbelor.zuiyouLite.ui.follow.search.ActivitySearch;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TabTitleAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTopic extends Fragment {

    /**
     * The array's length sets both the page count and the tab titles, so its order must match
     * PAGE_FOLLOW and PAGE_HOT.
     */
    private static final String[] TITLES = {"关注", "热门"};
    static final int PAGE_FOLLOW = 0;
    static final int PAGE_HOT = 1;

    private TBViewPager viewPager;
    private MagicIndicator indicator;
    private TabTitleAdapter titleAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events can arrive before onCreateView has
        // set viewPager; followListEmpty checks it for null for that reason.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        viewPager = view.findViewById(R.id.topic_tab_view_pager);
        indicator = view.findViewById(R.id.topic_tab_indicator);
        view.findViewById(R.id.topic_tab_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySearch.start(getContext());
            }
        });
        // The pager uses the child fragment manager. Position 0 builds the followed list and any
        // other position the hot list. FragmentPagerAdapter keeps the fragments it has made, so
        // getItem runs only for a page it does not hold yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == PAGE_FOLLOW ? FragmentMyFollowTopic.newInstance() : FragmentHotTopic.newInstance();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        // Scroll offsets, selection and scroll state go straight to the indicator, so the
        // highlighted tab follows a swipe while it is under way, not just when it ends.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        // The 9 dp gap is turned into pixels for this screen's density before it is given to the
        // navigator.
        navigator.setSpace(DensityUtil.dpToPx(9.0F));
        navigator.setIsNeedMargin(false);
        titleAdapter = new TabTitleAdapter(TITLES);
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title adapter gets the pager on each resume and gives it up on each pause, so these
        // two calls have to stay paired.
        titleAdapter.attachViewPager(viewPager);
    }

    @Override
    public void onPause() {
        super.onPause();
        titleAdapter.detachViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topicFollowed(TopicFollowEvent event) {
        // The event's own fields are not read. Any follow change is posted again as a
        // NavRefreshEvent carrying the current time in milliseconds and true.
        EventBus.getDefault().post(new NavRefreshEvent(System.currentTimeMillis(), true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followListEmpty(FollowRefreshEvent event) {
        // The pager turns only when the followed page is showing, so a user who is already on the
        // hot page stays where they are.
        if (viewPager != null && viewPager.getCurrentItem() == PAGE_FOLLOW) {
            viewPager.setCurrentItem(PAGE_HOT);
        }
    }
}
