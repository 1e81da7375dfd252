/*
 * A search screen with a text field and three swipeable result pages under a tab indicator. Each
 * text change goes through SearchPagerAdapter to every page, not just the visible one. The
 * indicator follows the pager through a page-change listener. The title adapter is attached to the
 * pager only between onResume and onPause. Pausing ends all JZ video playback, a back press goes
 * first to the video player, and a press on the touch layout hides the soft keyboard.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.OnPressListener;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TabTitleAdapter;

public class ActivitySearch extends BaseActivity {
    @BindView(R.id.search_touch_view)
    TouchListenerLayout touchListenerLayout;
    @BindView(R.id.search_indicator)
    MagicIndicator indicator;
    @BindView(R.id.search_view_pager)
    TBViewPager viewPager;
    @BindView(R.id.search_edit_text)
    EditText editText;
    @BindView(R.id.search_edit_cancel)
    View editCancel;
    @BindView(R.id.search_cancel)
    View cancel;

    private SearchPagerAdapter pagerAdapter;
    private TabTitleAdapter titleAdapter;
    private Unbinder unbinder;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySearch.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must follow setContentView, because the bindings look up views in the content just set.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached in onResume and detached in onPause, so the tabs are linked to the pager only
        // while the screen is in front.
        if (titleAdapter != null) {
            titleAdapter.attachViewPager(viewPager);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (titleAdapter != null) {
            titleAdapter.detachViewPager();
        }
        // Stops any video still playing in the result pages when the screen leaves the foreground.
        JZVideoPlayerManager.completeAll();
    }

    @Override
    public void onBackPressed() {
        // JZVideoPlayer.backPress returns true when the player handled the press itself, and then
        // the activity is not closed.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding sets every bound view field to null, which is why the pager listener checks
        // indicator.
        unbinder.unbind();
        super.onDestroy();
    }

    private void initViews() {
        // initViewPager must run before initSearchInput, because the text watcher calls
        // pagerAdapter.
        initIndicator();
        initViewPager();
        initSearchInput();
        initClickListeners();
    }

    private void initIndicator() {
        // Titles come from the pager adapter, so tabs and pages match in count and order.
        titleAdapter = new TabTitleAdapter(SearchPagerAdapter.getTitles(), 14.0F);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        // 9 dp is converted to pixels before it is used as tab spacing.
        navigator.setSpace(DensityUtil.dpToPx(9.0F));
        navigator.setIsNeedMargin(false);
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
    }

    private void initViewPager() {
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps both other pages alive from any current page, so
        // all three stay instantiated.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        });
        viewPager.setCurrentItem(0);
    }

    private void initSearchInput() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing to an empty string, is sent to all pages.
                pagerAdapter.search(editable.toString());
                // The clear button shows only while there is text.
                editCancel.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
            }
        });
        editCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, so the pages get an empty query and
                // the clear button hides.
                editText.setText("");
            }
        });
    }

    private void initClickListeners() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        touchListenerLayout.setOnPressListener(new OnPressListener() {
            @Override
            public void onPress() {
                // Keeps the base listener's behavior before hiding the keyboard.
                super.onPress();
                KeyboardUtil.hideSoftInput(ActivitySearch.this);
            }
        });
    }
}
