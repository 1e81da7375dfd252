/*
 * Displays a topic: a blurred cover header, a tab indicator, and a view pager of post-list
 * fragments, all inside a collapsing header with pull-to-refresh. onCreate binds the views, reads
 * the intent extras and wires the pager, indicator, refresh and scroll handling. It then asks
 * TopicDetailModel for the topic details; the callback redraws the header, picks the starting tab
 * and hands it the first posts. currentPage is shared state: page changes, refresh, the scroll
 * container and new-post events all act on the fragment at that index.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.event.NewPostEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.publish.ActivityPublishNewPost;
import cn.galbelor.zuiyouLite.ui.splash.SplashActivity;
import cn.galbelor.zuiyouLite.ui.topic.weight.TopicHeaderView;
import cn.galbelor.zuiyouLite.ui.topic.weight.TopicToolbar;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollHelper;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.headscroll.ScrollHelper;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TabTitleAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题详情界面
 */
public class TopicDetailActivity extends BaseActivity {
    /**
     * Intent extra keys, written by the two start methods and read back in initData.
     */
    private static final String KEY_TOPIC_INFOBEAN = "key_topic_info_bean";
    private static final String KEY_TOPIC_ID = "key_topic_id";
    private static final String KEY_FROM_ID = "key_open_from";
    private static final String KEY_POST_ID = "key_post_id";

    private Unbinder unbinder;
    private TopicInfoBean topicInfo;
    private long topicId;//话题id
    private long postId;//要跳转到话题平台的post的postid
    private String openFrom;
    private TopicPagerAdapter pagerAdapter;
    private TabTitleAdapter indicatorAdapter;
    /**
     * Index of the selected tab; it also picks the fragment used by refresh, header scrolling and
     * new posts.
     */
    private int currentPage;
    private List<Integer> publishTypes;//获取到的默认发布类型
    private boolean pendingNewPost;//待处理的新增post

    @BindView(R.id.topic_detail_refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.topic_detail_header_view)
    TopicHeaderView topicHeaderView;

    @BindView(R.id.topic_detail_scroll_view)
    HeaderScrollView scrollView;

    @BindView(R.id.topic_detail_indicator)
    MagicIndicator indicator;

    @BindView(R.id.topic_detail_tool_bar)
    TopicToolbar topicToolbar;

    @BindView(R.id.topic_detail_head_back)
    WebImageView headerBackground;

    @BindView(R.id.topic_detail_view_pager)
    TBViewPager viewPager;

    /**
     * 启动普通的话题页面
     *
     * @param context       上下文
     * @param topicId       话题id
     * @param postId        帖子id
     * @param currentFromId 打开来源
     */
    public static void start(@Nonnull Context context, TopicInfoBean topicInfoBean, long topicId, long postId, String currentFromId) {
        // Passes the loaded topic so the header can be drawn before the detail request returns.
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(KEY_TOPIC_INFOBEAN, topicInfoBean);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        intent.putExtra(KEY_FROM_ID, currentFromId);
        intent.putExtra(KEY_POST_ID, postId);
        context.startActivity(intent);
    }

    /**
     * splash启动话题
     */
    public static void startFromSplash(SplashActivity activity, long topicId, boolean isOpenFromCourse, String currentFromId, int requestCode) {
        // Unlike start, this passes no topic bean and no post id, so initData sees a null topic
        // and post id 0 and the header waits for loadTopicDetail. The request code lets
        // SplashActivity continue in onActivityResult once this page closes.
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        intent.putExtra(KEY_FROM_ID, currentFromId);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Binding must come first because initData already uses topicToolbar and headerBackground.
        unbinder = ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // initData sets topicId before setupViewPager needs it, and loadTopicDetail runs last so
        // its callback finds the pager and adapter ready.
        initData();
        setupViewPager();
        setupIndicator();
        setupRefresh();
        setupScrollListener();
        loadTopicDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The indicator follows the pager only while the screen is in the foreground; onPause
        // detaches it.
        if (indicatorAdapter != null) {
            indicatorAdapter.attachViewPager(viewPager);
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; the activity handles it only when the player
        // returns false.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (indicatorAdapter != null) {
            indicatorAdapter.detachViewPager();
        }


        // Stops all video playback when the screen leaves the foreground.
        JZVideoPlayerManager.completeAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound views, which is why later callbacks check viewPager, indicator and
        // refreshLayout for null.
        unbinder.unbind();
    }

    /**
     * 获取页面所需的参数
     */
    private void initData() {
        topicInfo = (TopicInfoBean) getIntent().getSerializableExtra(KEY_TOPIC_INFOBEAN);
        topicId = getIntent().getLongExtra(KEY_TOPIC_ID, 0);
        postId = getIntent().getLongExtra(KEY_POST_ID, 0);
        openFrom = getIntent().getStringExtra(KEY_FROM_ID);
        publishTypes = new ArrayList<>();
        pendingNewPost = false;
        currentPage = 0;

        // Without a passed-in topic, the header and title stay empty until the detail load
        // succeeds.
        if (topicInfo != null) {
            loadHeader();
            topicToolbar.setTopicTitle(topicInfo.topicName);
            topicToolbar.setTitleVisible(false);
        }

        topicToolbar.setToolbarClickListener(new TopicToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int position) {
                // Position 0 closes the page and position 2 opens the post editor for this topic;
                // other positions do nothing.
                switch (position) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        ActivityPublishNewPost.start(TopicDetailActivity.this, topicInfo);
                        break;
                }
            }
        });
    }

    private void loadHeader() {
        // Loads the cover through Fresco with a blur postprocessor and progressive rendering off.
        // The placeholder and failure images are the same default background, so a failed load
        // still shows it.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(ImageUrls.topicCover(topicInfo.topicCoverID, true).getUrl()))
                .setPostprocessor(new BlurPostProcessor(25, this))
                .setProgressiveRenderingEnabled(false)
                .build();

        headerBackground.getHierarchy().setPlaceholderImage(R.mipmap.image_topic_bg, ScalingUtils.ScaleType.CENTER_CROP);
        headerBackground.getHierarchy().setFailureImage(R.mipmap.image_topic_bg, ScalingUtils.ScaleType.CENTER_CROP);
        headerBackground.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build());

        topicHeaderView.setHeaderViewData(topicInfo);

    }

    /**
     * 配置话题页的viewpager
     */
    private void setupViewPager() {
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), topicId);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one neighbouring page alive on each side.
        viewPager.setOffscreenPageLimit(1);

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

                currentPage = position;

                if (pagerAdapter != null) {
                    // Each newly selected tab loads its posts. pendingNewPost is passed once and
                    // then cleared, so only the first page change after a new post carries it.
                    pagerAdapter.getFragment(currentPage).loadPosts(null, pendingNewPost);
                    pendingNewPost = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });

        viewPager.setCurrentItem(currentPage);

    }

    /**
     * 设置页面pagerIndicator
     */
    private void setupIndicator() {
        // Tab titles come from the pager adapter, keeping the indicator in the same order as the
        // pages.
        indicatorAdapter = new TabTitleAdapter(TopicPagerAdapter.getTitles());

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setSpace(DensityUtil.dpToPx(9.0F));
        navigator.setIsNeedMargin(false);
        navigator.setAdapter(indicatorAdapter);

        indicator.setNavigator(navigator);
    }

    /**
     * 配置刷新
     */
    private void setupRefresh() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout layout) {
                // Refresh goes to the current tab's fragment, and the spinner stops only when that
                // fragment reports completion.
                pagerAdapter.getFragment(currentPage).refresh(new HeadScrollHelper.HeadScrollCallback() {
                    @Override
                    public void onComplete() {
                        layout.finishRefresh();
                    }
                });
            }
        });
        refreshLayout.setHeaderMaxDragRate(2f);
    }

    /**
     * 加载话题数据
     */
    private void loadTopicDetail() {
        // The model comes from ViewModelProviders, so it outlives configuration changes and keeps
        // its paging value between calls.
        ViewModelProviders.of(this).get(TopicDetailModel.class).loadDetail(topicId, openFrom, postId, new TopicDetailModel.DetailCallback() {
            @Override
            public void onLoaded(TopicInfoBean topicInfoBean, int postType, int more, int hotType, String nextCb, List<Integer> types, List<PostVisitable> postList
            ) {
                if (topicInfoBean != null) {
                    topicInfo = topicInfoBean;
                    loadHeader();
                }
                // The server's postType picks the starting tab. That tab's fragment receives the
                // first posts, the next cursor, a has-more flag (more == 1) and hotType.
                currentPage = postType;
                publishTypes = types;
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentPage);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.getFragment(currentPage).showPosts(postList, nextCb, more == 1, hotType);
                }
            }

            @Override
            public void onFailed() {
                // On failure only the refresh spinner stops; the header and tabs keep what they
                // already show.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });

    }

    /**
     * 设置顶部滑动
     */
    private void setupScrollListener() {
        scrollView.setCurrentScrollableContainer(new ScrollHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                // Asked for each time it is needed, so switching tabs also switches which list
                // takes over scrolling once the header collapses.
                return pagerAdapter.getFragment(currentPage).getScrollableView();
            }
        });

        scrollView.setOnScrollListener(new HeaderScrollView.OnHeaderScrollListener() {
            @Override
            public void onScroll(int offset, int maxY) {
                // Pull-to-refresh works only while the header is at the top, and the toolbar title
                // appears once the header has collapsed.
                refreshLayout.setEnableRefresh(scrollView.isAtTop());
                refreshLayout.setEnableOverScrollDrag(scrollView.isAtTop());
                topicToolbar.setTitleVisible(scrollView.isHeaderCollapsed());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newPost(NewPostEvent postEvent) {
        // Events without a post are ignored. On tab 0 it switches to tab 1 and marks the post
        // pending, so onPageSelected reloads that tab; on any other tab the current fragment
        // reloads directly.
        if (viewPager != null && postEvent != null && postEvent.post != null) {
            if (currentPage == 0) {
                pendingNewPost = true;
                viewPager.setCurrentItem(1);
            } else {
                pagerAdapter.getFragment(currentPage).loadPosts(null, true);
            }
        }
    }
}
