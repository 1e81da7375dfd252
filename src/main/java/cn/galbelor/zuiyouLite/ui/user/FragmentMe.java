/*
 * Shows the current user's profile page: a member header, three tabs with an indicator,
 * pull-to-refresh, and a login prompt for guests. onCreate reads the cached account state and
 * registers for login changes, onCreateView binds the views through ButterKnife, and onViewCreated
 * wires the toolbar, pager, indicator and refresh layout. Each onResume first binds the cached
 * member info, then fetches fresh details on an IO thread and binds them on the main thread, and
 * also asks for the feedback unread count. The fragment acts as the header scroll view's
 * scrollable container by handing it the current tab's scroll view.
 */
package cn.galbelor.zuiyouLite.ui.user;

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
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.app.ErrorHandler;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.api.member.MemberDetailApi;
import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;
import cn.galbelor.zuiyouLite.ui.login.AccountInfoActivity;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.setting.SettingActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberHeaderView;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.animators.ZYLiteRefreshHeader;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollHelper;
import cn.galbelor.zuiyouLite.widget.headscroll.ScrollHelper;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TabTitleAdapter;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FragmentMe extends Fragment implements AccountManager.AccountListener,
        ScrollHelper.ScrollableContainer {

    private Unbinder unbinder;
    /**
     * Holds the latest member data, replaced from the user state or from a server response; it may
     * be null.
     */
    private MemberInfoBean memberInfo;
    /**
     * Set to 0 while the user is a guest.
     */
    private long userId;
    /**
     * Only a server response sets this, so it stays 0 until the first successful load; every
     * header bind pairs it with memberInfo.
     */
    private long likeNum;
    private UserPagerAdapter pagerAdapter;
    private TabTitleAdapter titleAdapter;

    @BindView(R.id.mine_refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.mine_header_view)
    MemberHeaderView memberHeaderView;

    @BindView(R.id.mine_scroll_view)
    HeaderScrollView scrollView;

    @BindView(R.id.mine_indicator)
    MagicIndicator indicator;

    @BindView(R.id.mine_viewpager)
    TBViewPager viewPager;

    @BindView(R.id.refresh_header)
    ZYLiteRefreshHeader header;

    @BindView(R.id.mine_toolbar)
    CommonToolbar toolbar;

    @BindView(R.id.mine_empty_view)
    CustomEmptyView emptyView;

    /**
     * The order must match the pager's pages, which are indexed 0 to 2.
     */
    private static final String[] TAB_TITLES = {"帖子", "评论", "点赞"};


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberInfo = AccountManager.getInstance().getMemberInfo();
        userId = AppServices.getUserState().getUserId();
        // Login changes can arrive while no view exists, which is why every view access in
        // onLoginStateChanged is null-checked.
        AccountManager.getInstance().addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The indicator follows the pager only between onResume and onPause.
        if (titleAdapter != null) {
            titleAdapter.attachViewPager(viewPager);
        }
        this.memberInfo = AppServices.getUserState().getMemberInfo();
        if (memberInfo != null) {
            // The title stays hidden on resume; the scroll listener shows it once the header
            // collapses.
            this.toolbar.setTitleVisibility(memberInfo.nickName, false, 0);
        }
        // The cached info is bound first so the header fills at once, and loadMemberInfo
        // overwrites it when the server replies.
        refreshMemberInfo();
        loadMemberInfo();
        refreshFeedbackBadge();
    }

    private void refreshFeedbackBadge() {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override public void onSuccess(int count) {
                // The result can arrive after onDestroyView has nulled toolbar, so the check
                // avoids using an unbound view.
                if (toolbar != null) {
                    toolbar.setDotVisible(count > 0);
                }
            }

            // Errors are ignored, which leaves the badge as it was.
            @Override public void onError(int code, String message) {}
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (titleAdapter != null) {
            titleAdapter.detachViewPager();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls every bound view field, which is why the async callbacks check for null.
        unbinder.unbind();
        super.onDestroyView();
    }

    protected void initViews() {
        initToolbarAndHeader();
        initViewPager();
        initIndicator();
        initRefreshLayout();
    }

    /**
     * Empty hook that runs after initViews in onViewCreated.
     */
    protected void initData() {}

    @Override
    public void onLoginStateChanged(boolean state) {
        memberInfo = AppServices.getUserState().getMemberInfo();
        // For a guest: show the logged-out header, refresh the pages, update the empty view and
        // reset userId to 0. Otherwise bind the cached info with the last likeNum, hide the empty
        // view and fetch fresh details.
        if (AppServices.getUserState().isGuest()) {
            if (memberHeaderView != null) {
                memberHeaderView.showLoggedOutState();
            }
            if (pagerAdapter != null) {
                pagerAdapter.refreshPages();
            }
            if (emptyView != null) {
                emptyView.updateEmptyState();
            }
            userId = 0;
        } else {
            userId = AppServices.getUserState().getUserId();
            if (memberHeaderView != null) {
                memberHeaderView.bind(memberInfo, likeNum);
            }
            if (emptyView != null) {
                emptyView.hide();
            }
            loadMemberInfo();
        }
    }

    @Override
    public View getScrollableView() {
        // The header scroll view follows whichever tab is showing, because the request goes to the
        // page at the current pager index.
        return pagerAdapter.getPage(viewPager.getCurrentItem()).getScrollableView();
    }

    private void initToolbarAndHeader() {
        // The title is null when no member info is cached.
        toolbar.setupToolbar(memberInfo == null ? null : memberInfo.nickName,
                0xff242529, 0, null, 0, 0,
                R.mipmap.icon_nav_setting);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override public void onToolbarClick(int position) {
                // Only positions 2 and 4 do anything; other toolbar positions are ignored.
                switch (position) {
                    // settings button
                    case 2:
                        SettingActivity.open(getContext(), -1);
                        break;
                    // feedback button
                    case 4:
                        FeedbackAPI.openFeedbackActivity();
                        break;
                }
            }
        });
        toolbar.showFeedback();
        memberHeaderView.setAvatarClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Login state is checked when the avatar is tapped, so a guest goes to login and a
                // signed-in user goes to account info.
                if (AppServices.getUserState().isGuest()) {
                    LoginActivity.open(getContext());
                } else {
                    AccountInfoActivity.open(getContext());
                }
            }
        });
        // Registering this fragment makes the scroll view call getScrollableView to find the inner
        // list.
        scrollView.setCurrentScrollableContainer(this);
        scrollView.setOnScrollListener(new HeaderScrollView.OnHeaderScrollListener() {
            @Override public void onScroll(int totalScrollHeight, int currentScrollY) {
                // Pull-to-refresh works only while the scroll is at the top, so it does not fight
                // the header scroll; the title shows once the header has collapsed.
                refreshLayout.setEnableRefresh(scrollView.isAtTop());
                toolbar.setTitleVisibility(memberInfo == null ? null : memberInfo.nickName,
                        scrollView.isHeaderCollapsed(), 0);
            }
        });
        // The empty view is set up once here; updateEmptyState and hide later switch it on and
        // off.
        emptyView.showWithInfo("登录后，就可以查看你的个人信息", R.mipmap.image_empty_placeholder_2);
        emptyView.setLoginButton(true, new View.OnClickListener() {
            @Override public void onClick(View view) {
                LoginActivity.open(getContext());
            }
        });
        emptyView.setEmptyViewType(0);
    }

    private void initViewPager() {
        // The adapter outlives the view, so it is created only once, with the user id of that
        // moment; later changes reach the pages through refreshPages or propagateMemberId.
        if (pagerAdapter == null) {
            pagerAdapter = new UserPagerAdapter(getChildFragmentManager(), AppServices.getUserState().getUserId());
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 on either side keeps all three tabs alive whichever one is selected.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator can be nulled by unbind while pager events still arrive.
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        // The 9 dp gap between tabs is converted to pixels for the screen density.
        commonNavigator.setSpace(DensityUtil.dpToPx(9.0F));
        commonNavigator.setIsNeedMargin(false);
        titleAdapter = new TabTitleAdapter(TAB_TITLES);
        commonNavigator.setAdapter(titleAdapter);
        indicator.setNavigator(commonNavigator);
    }

    private void initRefreshLayout() {
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                // Refresh goes to the page that is showing, and that page reports back when its
                // data has reloaded.
                int currentPos = viewPager.getCurrentItem();
                HeadScrollHelper headScrollHelper = pagerAdapter.getPage(currentPos);
                if (headScrollHelper != null) {
                    headScrollHelper.refresh(new HeadScrollHelper.HeadScrollCallback() {
                        @Override
                        public void onComplete() {
                            // If header is null, the view has been unbound and the finish is
                            // skipped; otherwise the refresh closes after a 480 ms delay while the
                            // header plays its finish animation.
                            if (header != null) {
                                refreshlayout.finishRefresh(480);
                                header.playFinishAnimation();
                            }
                        }
                    });
                }
            }
        });

        // The content stays in place while the header or footer is pulled, and load-more is off,
        // so only pull-down refresh remains.
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
    }

    /**
     * For a guest this shows the logged-out state and sends no request. Otherwise it loads details
     * on an IO thread and observes on the main thread; on success it stores memberInfo, likeNum
     * and userId, binds the header, passes the member id to the pages and hides the empty view.
     * Failures go to ErrorHandler.
     */
    private void loadMemberInfo() {
        if (AppServices.getUserState().isGuest()) {
            if (memberHeaderView != null) {
                memberHeaderView.showLoggedOutState();
            }
            if (emptyView != null) {
                emptyView.updateEmptyState();
            }
        } else {
            new MemberDetailApi().loadDetail(AppServices.getUserState().getUserId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MemberDetailJson>() {
                @Override public void call(MemberDetailJson response) {
                    memberInfo = response.memberInfoBean;
                    likeNum = response.likeNum;
                    userId = AppServices.getUserState().getUserId();
                    if (memberHeaderView != null) {
                        memberHeaderView.bind(memberInfo, likeNum);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.propagateMemberId(memberInfo.id);
                    }
                    if (emptyView != null) {
                        emptyView.hide();
                    }
                }

            }, new Action1<Throwable>() {
                @Override public void call(Throwable e) {
                    ErrorHandler.handle(e);
                }
            });
        }
    }

    /**
     * Applies the same guest handling as loadMemberInfo but binds only the cached member info,
     * without any network request.
     */
    private void refreshMemberInfo() {
        if (AppServices.getUserState().isGuest()) {
            if (memberHeaderView != null) {
                memberHeaderView.showLoggedOutState();
            }
            if (emptyView != null) {
                emptyView.updateEmptyState();
            }
        } else {
            memberInfo = AppServices.getUserState().getMemberInfo();
            if (memberHeaderView != null) {
                memberHeaderView.bind(memberInfo, likeNum);
            }
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

}
