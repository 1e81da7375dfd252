/*
 * Hosts the two message tabs in a ViewPager with a tab indicator above it: notifications first,
 * chats second. onViewCreated binds the views, then builds the pager and then the indicator. The
 * indicator's title adapter uses the same TAB_TITLES array whose length sets the page count. While
 * resumed, the fragment listens for page changes and forwards every scroll, selection and
 * scroll-state event to the MagicIndicator. onPause detaches both that listener and the
 * indicator's binding to the pager.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TabTitleAdapter;

import java.util.LinkedList;
import java.util.List;

public class FragmentMessage extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Its length, 2, is the pager's page count, so a title added here needs a matching fragment in
     * MessagePagerAdapter's list.
     */
    private static final String[] TAB_TITLES = new String[]{"提醒", "私信"};

    @BindView(R.id.msg_viewpager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    MagicIndicator indicator;

    private Unbinder unbinder;
    private TabTitleAdapter titleAdapter;
    private MessagePagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Unbinder is kept so onDestroyView can clear the bound fields. Binding must come
        // before the setup methods, which use viewPager and indicator.
        unbinder = ButterKnife.bind(this, view);

        setupViews();
        setupPager();
        setupIndicator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The indicator's pager binding is made here and dropped in onPause, so it exists only
        // while the fragment is resumed.
        if (titleAdapter != null) {
            titleAdapter.attachViewPager(viewPager);
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (titleAdapter != null) {
            titleAdapter.detachViewPager();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets viewPager and indicator back to null, which is why the page callbacks check
        // indicator before using it.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void setupViews() {
    }

    private void setupPager() {
        pagerAdapter = new MessagePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupIndicator() {
        // Titles are drawn at text size 16, and tabs are spaced 9dp apart, converted to pixels for
        // the screen's density.
        titleAdapter = new TabTitleAdapter(TAB_TITLES, 16.0F);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        navigator.setSpace(DensityUtil.dpToPx(9.0F));
        navigator.setIsNeedMargin(false);

        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
    }

    /**
     * Both fragments are created once in the constructor and returned by position, so the pager
     * gets the same instance each time it asks for a page: position 0 is FragmentNotification and
     * position 1 is ChatFragment.
     */
    private static class MessagePagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new LinkedList<>();

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(FragmentNotification.newInstance());
            fragments.add(ChatFragment.newInstance());
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        public BaseFragment getFragment(int position) {
            // A position outside 0 to 1 makes LinkedList.get throw IndexOutOfBoundsException,
            // since the list holds exactly two fragments.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Hands the pager no saved page state to keep when it is recreated.
            return null;
        }

    }

}
