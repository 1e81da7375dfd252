/*
 * Shows another member's profile: a header with counts, a toolbar with follow, chat and more
 * actions, and a pager with three tabs for posts, comments and liked posts. onCreate binds the
 * views, builds the tab indicator and the pager, and wires header scrolling and toolbar clicks. It
 * then reads the Intent and asks MemberDetailModel for the member's detail. A MemberInfoBean
 * passed in the Intent is shown at once while the request runs; without one, a loading view covers
 * the page. The success callback fills the header, the toolbar and the first tab, then updates
 * memberInfo, memberId and blocked, which later toolbar actions read.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.event.BlockUserEvent;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;
import cn.galbelor.zuiyouLite.ui.message.chat.ChatNavigator;
import cn.galbelor.zuiyouLite.ui.user.UserActions;
import cn.galbelor.zuiyouLite.ui.user.post.FragmentPostList;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollHelper;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.headscroll.ScrollHelper;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TabTitleAdapter;
import cn.jzvd.JZVideoPlayerManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 查看会员信息Activity
 */
public class MemberActivity extends BaseActivity implements ScrollHelper.ScrollableContainer {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and set back to null by the
     * binding's unbind, so callbacks that can arrive later check them for null first.
     */
    @BindView(R.id.member_info_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_info_header_view)
    MemberHeaderView memberHeaderView;
    @BindView(R.id.member_info_loading_view)
    CustomLoadingView loadingView;
    @BindView(R.id.member_info_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.member_info_toolbar)
    MemberToolbar memberToolbar;
    @BindView(R.id.member_info_indicator)
    MagicIndicator indicator;
    @BindView(R.id.member_info_scroll)
    HeaderScrollView scrollView;
    @BindView(R.id.member_info_viewpager)
    TBViewPager viewPager;
    /**
     * Order must match the pages MemberPagerAdapter builds: index 0 is posts, 1 is comments, 2 is
     * liked posts.
     */
    private static final String[] TAB_TITLES = new String[]{"帖子", "评论", "点赞"};
    /**
     * Starts as the bean from the Intent (possibly null) and is replaced by each successful detail
     * load; follow and unfollow callbacks patch its followStatus, and chat passes it on.
     */
    private MemberInfoBean memberInfo;
    private MemberDetailModel detailModel;
    private TabTitleAdapter indicatorAdapter;
    private MemberPagerAdapter pagerAdapter;
    //是否由聊天进入，如果是则点击聊天按钮直接返回
    private boolean fromChat;
    /**
     * Read from the Intent, then overwritten with info.id on success; follow, unfollow and the
     * more menu act on it, and BlockUserEvent is filtered by it.
     */
    private long memberId;

    //查看会员详情入口
    public static void start(Context context, MemberInfoBean memberInfo, long memberId, boolean fromChat) {
        // These extra keys must match the ones read in loadIntentData and initViewPager;
        // memberInfo is read back with getSerializableExtra and may be null.
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("key_member_info", memberInfo);
        intent.putExtra("key_member_id", memberId);
        intent.putExtra("key_from_chat", fromChat);
        context.startActivity(intent);
    }

    /**
     * Opens the page with fromChat false, so the chat button opens a chat instead of finishing.
     */
    public static void start(Context context, MemberInfoBean memberInfo, long memberId) {
        start(context, memberInfo, memberId, false);
    }

    /**
     * Whether this member is blocked, taken from the detail response and from BlockUserEvent; it
     * is passed to the more menu.
     */
    private boolean blocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Steps below run in order: every init needs the bound views, and initViewPager must
        // create pagerAdapter before loadIntentData calls setMemberId on it.
        setContentView(R.layout.activity_member);
        //注解
        ButterKnife.bind(this);
        //初始化tab
        initIndicator();
        //初始化viewpager
        initViewPager();
        //初始化刷新
        initRefreshLayout();
        //处理头部滚动和顶部title
        initScrollAndToolbar();
        //获取Intent数据
        loadIntentData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The indicator is attached to the pager on each resume and detached on each pause, so the
        // link exists only while the page is in the foreground.
        if (indicatorAdapter != null) {
            indicatorAdapter.attachViewPager(viewPager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (indicatorAdapter != null) {
            indicatorAdapter.detachViewPager();
        }
        // Ends any video playback through the player manager when the page leaves the foreground.
        JZVideoPlayerManager.completeAll();
    }

    private void initIndicator() {
        // Adjust mode with 9dp spacing; the number of tabs comes from TAB_TITLES.
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setSpace(DensityUtil.dpToPx(9.0F));
        navigator.setIsNeedMargin(false);
        indicatorAdapter = new TabTitleAdapter(TAB_TITLES);
        navigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(navigator);
    }

    private void initViewPager() {
        // The member id is read here straight from the Intent, since loadIntentData has not run
        // yet; it defaults to 0 if the extra is missing, and the pages are re-pointed later with
        // setMemberId.
        pagerAdapter = new MemberPagerAdapter(getSupportFragmentManager(), getIntent().getLongExtra("key_member_id", 0));
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive whichever tab is current.
        viewPager.setOffscreenPageLimit(2);
        // Pager scroll, selection and state events are forwarded to the indicator so the tab
        // highlight follows swipes; the null checks cover events after unbind.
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
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout layout) {
                //如果触发了下拉刷新,通知当前页面刷新
                int currentPagerItem = viewPager.getCurrentItem();
                // The current pager index selects the page; when that page reports completion the
                // refresh animation is finished, and if the page is null the refresh is not
                // finished here.
                HeadScrollHelper pagerFragment = pagerAdapter.getFragment(currentPagerItem);
                if (pagerFragment != null) {
                    pagerFragment.refresh(new HeadScrollHelper.HeadScrollCallback() {
                        @Override
                        public void onComplete() {
                            layout.finishRefresh();
                        }
                    });
                }
            }
        });
        // Header and footer do not move the content, and both load-more and pull-to-refresh start
        // disabled, so the listener above runs only once refresh is enabled again.
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(false);
    }

    private void initScrollAndToolbar() {
        // The activity itself is the scrollable container; the header scroll view asks
        // getScrollableView for the current tab's list.
        scrollView.setCurrentScrollableContainer(this);
        scrollView.setOnScrollListener(new HeaderScrollView.OnHeaderScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // The toolbar nickname is visible only while the header is fully collapsed.
                memberToolbar.setNicknameVisible(scrollView.isHeaderCollapsed());
            }
        });
        memberToolbar.setToolbarClickListener(new MemberToolbar.ToolbarClickListener() {
            @Override
            public void onItemClick(int position) {
                // Codes come from MemberToolbar.onClick: 0 back, 1 follow, 2 unfollow, 3 chat, 4
                // more.
                switch (position) {
                    case 0:
                        //返回按钮
                        finish();
                        break;
                    case 1:
                        //关注
                        UserActions.followUser(MemberActivity.this, "member_detail", memberId, null, new UserActions.ActionCallback() {
                            @Override
                            public void onComplete() {
                                if (memberToolbar != null) {
                                    memberToolbar.updateFollowState(true);
                                }
                                if (memberInfo != null) {
                                    memberInfo.followStatus = 1;
                                }
                            }
                        });
                        break;
                    case 2:
                        //取关
                        UserActions.unfollowUser(MemberActivity.this, "member_detail", memberId, new UserActions.ActionCallback() {
                            @Override
                            public void onComplete() {
                                if (memberToolbar != null) {
                                    memberToolbar.updateFollowState(false);
                                }
                                if (memberInfo != null) {
                                    memberInfo.followStatus = 0;
                                }
                            }
                        });
                        break;
                    case 3:
                        // 由聊天进入时直接返回
                        if (fromChat) {
                            finish();
                            break;
                        }
                        //聊天
                        if (LoginChecker.checkLogin(MemberActivity.this, "member_detail", 6)) {
                            ChatNavigator.openChat(MemberActivity.this, memberInfo, false);
                        }
                        break;
                    case 4:
                        //更多
                        UserActions.showMoreMenu(MemberActivity.this, memberId, blocked);
                }
            }
        });

    }


    private void loadIntentData() {
        // Missing extras give a null memberInfo, fromChat false and memberId 0.
        memberInfo = (MemberInfoBean) getIntent().getSerializableExtra("key_member_info");
        fromChat = getIntent().getBooleanExtra("key_from_chat", false);
        memberId = getIntent().getLongExtra("key_member_id", 0);
        // ViewModelProviders scopes the model to this activity, so its in-flight flag is shared by
        // every loadDetail call from this page.
        detailModel = ViewModelProviders.of(this).get(MemberDetailModel.class);
        // With a bean, the header shows with a like count of 0 until the detail arrives; without
        // one, the loading view covers the page. In both cases the detail is requested by the
        // memberId from the Intent.
        if (memberInfo != null) {
            //如果intent传入的数据不为空,则直接设置和加载数据
            memberHeaderView.bind(memberInfo, 0);
            pagerAdapter.setMemberId(memberInfo.id);
            memberToolbar.bind(memberInfo.id, memberInfo.nickName, memberInfo.followStatus > 0);
            requestMemberDetail();
        } else {
            loadingView.show(this);
            requestMemberDetail();
        }

    }


    private void requestMemberDetail() {
        // The model drops this call if a request is already running, and then neither callback
        // fires for it.
        detailModel.loadDetail(memberId, new MemberDetailModel.MemberDetailCallback() {
            @Override
            public void onSuccess(MemberInfoBean info, List<PostVisitable> postList, long likeNum, long time, boolean more, boolean isBlocked) {
                // 分别在此处获取成功的详情回调和错误回调
                if (emptyView != null) {
                    emptyView.hide();
                }
                if (memberHeaderView != null) {
                    memberHeaderView.bind(info, likeNum);
                }
                // Page 0 is always the FragmentPostList built first by MemberPagerAdapter, so the
                // cast holds; it is seeded with the response's post list, time cursor and more
                // flag.
                if (pagerAdapter != null) {
                    ((FragmentPostList) pagerAdapter.getFragment(0)).restoreState(info.id, postList, time, more);
                    pagerAdapter.setMemberId(info.id);
                }
                if (viewPager != null) {
                    // Switches back to the first tab, the one just filled.
                    viewPager.setCurrentItem(0);
                }
                if (memberToolbar != null) {
                    memberToolbar.bind(info.id, info.nickName, info.followStatus > 0);
                }
                if (loadingView != null) {
                    loadingView.hide(MemberActivity.this);
                }
                // Page state is updated after the views, so later toolbar actions use info.id and
                // the fresh bean.
                memberInfo = info;
                memberId = info.id;
                blocked = isBlocked;
            }

            @Override
            public void onError() {
                // On failure the loading view is hidden and the empty view shows its state; any
                // header content already bound stays as it was.
                if (loadingView != null) {
                    loadingView.hide(MemberActivity.this);
                }
                if (emptyView != null) {
                    emptyView.updateEmptyState();
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Returns the current tab's scrollable view, so header scrolling hands off to whichever
        // list is showing.
        return pagerAdapter.getFragment(viewPager.getCurrentItem()).getScrollableView();
    }

    //收到屏蔽成功的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockUserEvent(BlockUserEvent event) {
        // Events for other members are ignored; only the blocked flag changes, and the next more
        // menu opens with it.
        if (event == null) {
            return;
        }
        if (event.memberId != memberId) {
            return;
        }
        blocked = event.blocked;
    }

}
