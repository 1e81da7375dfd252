/*
 * Hosts the home screen: three tabs, each a FragmentRecommend page in a ViewPager, with a
 * MagicIndicator title strip above it. onViewCreated binds the views, then builds the tag list,
 * the pager adapter and the navigator adapter from those same tags, and finally hands the
 * navigator to the indicator. Pager scroll callbacks are forwarded to the indicator. The ViewPager
 * is lent to the navigator only between onResume and onPause, so title clicks switch pages only
 * while the fragment is resumed. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy and answers a RefreshEvent by refreshing the page currently shown.
 */
package cn.galbelor.zuiyouLite.ui.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.ui.recommend.FragmentRecommend;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentHome extends Fragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.home_viewpager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    MagicIndicator indicator;

    private HomeNavigatorAdapter navigator;
    private HomePagerAdapter pagerAdapter;
    private List<NavigatorTag> tags;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second registration of the same instance from reaching register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the init methods, which all use viewPager or indicator.
        unbinder = ButterKnife.bind(this, view);
        // Order matters: initPager reads tags, and initIndicator reads the navigator that
        // initPager creates.
        initTags();
        initPager();
        initIndicator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title clicks can switch pages only while the pager is attached here; onPause detaches it
        // again.
        if (null != navigator) navigator.setViewPager(viewPager);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != navigator) navigator.clearViewPager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets viewPager and indicator to null; the null checks in the page listeners rely on
        // this.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Both adapters are built from this list, so the order here is the tab order.
     */
    private void initTags() {
        tags = new LinkedList<>();
        tags.add(new NavigatorTag("all", "推荐", "recommend"));
        tags.add(new NavigatorTag("video", "视频", "recommend"));
        tags.add(new NavigatorTag("imgtxt", "图文", "recommend"));
    }

    private void initPager() {
        navigator = new HomeNavigatorAdapter();
        navigator.setTags(tags);
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tags);
        viewPager.setAdapter(pagerAdapter);
        // With three pages a limit of 2 keeps every page alive: from page 0, pages 1 and 2 are
        // both within two steps.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSpace(DensityUtil.dpToPx(9.0F));
        commonNavigator.setIsNeedMargin(false);
        commonNavigator.setAdapter(navigator);
        indicator.setNavigator(commonNavigator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // indicator is null after onDestroyView, so callbacks arriving then are dropped.
        if (null != indicator) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != indicator) indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position) {
        if (null != indicator) indicator.onPageSelected(position);
    }

    /**
     * 收到首页刷新事件时刷新当前页面
     */
    @Subscribe
    public void onRefresh(RefreshEvent e) {
        // The 0 to 2 bounds match the three tags from initTags; getItem hands back the instance
        // the adapter already holds, so the visible page is the one refreshed.
        if (pagerAdapter != null && viewPager.getCurrentItem() >= 0 && viewPager.getCurrentItem() <= 2) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof FragmentRecommend) ((FragmentRecommend) fragment).scrollToTopAndRefresh();
        }
    }
}
