/*
 * Shows one post with its comments and lets the user reply with text and picked images. start or
 * startWithPosition puts the post, its id, a source string and an optional video position into the
 * Intent. onCreate builds the views, and initData then reads those extras, shows any passed post
 * at once and asks PostDetailViewModel for fresh detail. ViewModel callbacks arrive on the main
 * thread and update the adapter, the refresh layout and the empty view; pull-to-refresh reloads
 * the post, and load-more appends comments from the ViewModel's stored offset. A scroll listener
 * moves the playing video between the list and a tiny window, and event-bus handlers keep follow
 * state and comments in step or close the screen when this post is deleted.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.DeleteCommentEvent;
import cn.galbelor.zuiyouLite.event.FollowStatusEvent;
import cn.galbelor.zuiyouLite.event.PostDeleteEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.picker.MediaPicker;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentPublisher;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentSelectImg;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.OnPressListener;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolder;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.animators.ZYLiteRefreshHeader;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;
import cn.galbelor.zuiyouLite.widget.progress.ProgressContainer;

import com.jude.swipbackhelper.NavigationBarUtil;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhihu.matisse.ResultItem;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class PostDetailActivity extends BaseActivity {

    /**
     * Views are filled in by the ButterKnife bind in onCreate and set back to null by
     * unbinder.unbind in onDestroy, which is why the async callbacks null-check them before use.
     */
    @BindView(R.id.post_detail_refresh_Layout) SmartRefreshLayout refreshLayout;
    @BindView(R.id.post_detail_empty_view) CustomEmptyView emptyView;
    @BindView(R.id.post_detail_list_view) RecyclerView recyclerView;
    @BindView(R.id.post_detail_toolbar) CommonToolbar toolbar;
    @BindView(R.id.post_detail_touch_listener) TouchListenerLayout listenerLayout;
    @BindView(R.id.post_detail_image_view) CommentSelectImg selectImgView;
    @BindView(R.id.post_detail_publisher) CommentPublisher publisher;
    @BindView(R.id.post_detail_progress) ProgressContainer progressContainer;
    @BindView(R.id.refresh_header) ZYLiteRefreshHeader header;

    private Unbinder unbinder;

    /**
     * Latest post shown: it starts as the passed extra, which may be null, and each successful
     * detail load replaces it; the toolbar menu and the auto-play observer read it.
     */
    private PostDataBean postData;
    /**
     * Id from the Intent, 0 when absent; load-more, publishing and the delete check use this
     * value, while detail loads prefer postData.postId.
     */
    private long postId;
    /**
     * Video position from startWithPosition, 0 otherwise; it is handed to the player as
     * seekToInAdvance when the post auto-plays.
     */
    private long playPosition;

    private PostDetailAdapter adapter;
    private PostDetailViewModel viewModel;

    /**
     * Source string passed on unchanged to every loadPostDetail call.
     */
    private String from;

    /**
     * Kept as a field so the scroll listener can ask it for visible positions.
     */
    LinearLayoutManager layoutManager;

    /**
     * Opens the detail screen with no start position, so playback begins from 0.
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context.
     */
    public static void start(Context context, PostDataBean data, long postId, String from) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("key_post_data_bean", data);
        intent.putExtra("key_post_id", postId);
        intent.putExtra("key_from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Same as start, but it also stores the video position, which the data observer uses to resume
     * playback at that point.
     */
    public static void startWithPosition(Context context, PostDataBean data, long postId, String from, long position) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("key_post_data_bean", data);
        intent.putExtra("key_post_id", postId);
        intent.putExtra("key_from", from);
        intent.putExtra("key_position", position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Binding must come before the init calls, because they all touch bound views.
        unbinder = ButterKnife.bind(this);

        initToolbar();
        // initRecyclerView must run before initData, because initData hands the passed post to the
        // adapter created here.
        initRecyclerView();
        initRefresh();
        initListeners();
        initData();

        // Swipe-back starts from the left quarter of the screen; the related-page effect is turned
        // off on devices with a navigation bar.
        if (isImmersiveEnabled()) {
            boolean hasNavigationBar = NavigationBarUtil.hasNavigationBar(this);
            SwipeBackHelper.onCreate(this);
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeEdgePercent(0.25f)
                    .setSwipeSensitivity(1f)
                    .setSwipeBackEnable(true)
                    .setSwipeRelateEnable(!hasNavigationBar);
        }

        // The observer is registered after initData, so it misses any notification made while
        // initData ran. It reacts to later full data changes, such as the fetch result.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; the activity closes only when the player did
        // not handle it.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player, so video does not keep running while the screen is not in front.
        JZVideoPlayerManager.completeAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views; callbacks that arrive later find them null and skip their UI
        // work.
        unbinder.unbind();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    private void initToolbar() {
        toolbar.setDefaultToolbar("帖子详情");
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int btnId) {
                // The left icon closes the screen. The right icon opens the post menu for the
                // current postData with the detail-screen source type.
                switch (btnId) {
                    case ICON_LEFT:
                        finish();
                        break;
                    case ICON_RIGHT:
                        PostOperator.getInstance().showPostMenu(PostDetailActivity.this, postData, HolderCreator.PostFromType.FROM_DETAIL);
                        break;
                }
            }
        });
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        adapter = new PostDetailAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, inserted or removed comments appear without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The check runs only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    boolean isOutOfBounds = false;

                    if (layoutManager.findViewByPosition(0) != null) {
                        View v = layoutManager.findViewByPosition(0);
                        // Item 0 counts as scrolled away when more than 80% of its height is above
                        // the top. Example: with height 1000 and top -850, 850 > 800, so
                        // isOutOfBounds is true; with top -500 it stays false.
                        if (v != null && Math.abs(v.getTop()) > 0.8 * v.getHeight()) {
                            isOutOfBounds = true;
                        }
                    }

                    if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                        // Post header scrolled away while the video plays: move the player below the toolbar
                        if ((firstPosition > 0 || isOutOfBounds) &&
                                JZVideoPlayerManager.getCurrentJzvd().currentScreen == 1 &&
                                JZMediaManager.isPlaying()) {
                            // The switch happens only when the header is off-screen, the player's
                            // currentScreen is 1 and the media is playing; a paused video stays
                            // where it is.
                            JZVideoPlayerManager.getCurrentJzvd().startWindowTiny();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                                    // On Lollipop and later, the tiny window is clipped to rounded
                                    // corners of 4.35 dp converted to pixels.
                                    JZVideoPlayerManager.getCurrentJzvd().setOutlineProvider(new RoundOutlineProvider(DensityUtil.dpToPx(4.35f)));
                                    JZVideoPlayerManager.getCurrentJzvd().setClipToOutline(true);
                                }
                            }
                        } else {
                            // Reverse case: when item 0 is fully back on screen and the player's
                            // currentScreen is 3, the player's backPress is called, the same call
                            // onBackPressed uses.
                            if (firstPosition == 0 && !isOutOfBounds && JZVideoPlayerManager.getCurrentJzvd().currentScreen == 3) {
                                JZVideoPlayer.backPress();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initRefresh() {
        // Pull-to-refresh reloads the detail with byPullRefresh true, so the callback finishes the
        // refresh animation.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            fetchPostDetail(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreComments();
        });
        // Limits how far the footer can be dragged to a rate of 1, its own height.
        refreshLayout.setFooterMaxDragRate(1f);
    }

    private void initListeners() {
        selectImgView.setSelectViewClickListener(new CommentSelectImg.SelectViewClickListener() {
            @Override
            public void onItemClick(ResultItem item) {
            }

            @Override
            public void onListChanged() {
                // The send button is enabled only while at least one image is selected; emptying
                // the list disables it.
                publisher.setSendEnabled(!selectImgView.getResultItemList().isEmpty());
            }
        });

        publisher.setCommentViewClickListener(new CommentPublisher.CommentViewClickListener() {
            @Override
            public void onSend(long replyId, String content) {
                // The keyboard is hidden before the comment is published.
                publisher.hideKeyboard(PostDetailActivity.this);
                publishComment(content);
            }

            @Override
            public void onIconClick() {
                openImagePicker();
            }
        });

        // Any press on the wrapping layout closes the keyboard.
        listenerLayout.setOnPressListener(new OnPressListener() {
            @Override
            public void onPress() {
                super.onPress();
                publisher.hideKeyboard(PostDetailActivity.this);
            }
        });
    }

    private void initData() {
        // Either extra is enough. With neither, nothing loads, only the empty state shows, and
        // viewModel stays null, which publishComment checks.
        if (getIntent().hasExtra("key_post_data_bean")
                || getIntent().hasExtra("key_post_id")) {
            postData = (PostDataBean) getIntent().getSerializableExtra("key_post_data_bean");
            postId = getIntent().getLongExtra("key_post_id", 0);
            from = getIntent().getStringExtra("key_from");
            playPosition = getIntent().getLongExtra("key_position", 0);

            // A passed post is shown at once with no comments, before the network answers.
            if (postData != null && adapter != null) {
                adapter.setData(postData, null);
            }

            // The ViewModel is created only here, so fetchPostDetail and loadMoreComments run only
            // after initData found extras.
            viewModel = ViewModelProviders.of(this).get(PostDetailViewModel.class);
            fetchPostDetail(false);
        } else {
            emptyView.updateEmptyState();
        }
    }

    /**
     * byPullRefresh says whether the refresh header must be finished; the first load passes false.
     */
    private void fetchPostDetail(boolean byPullRefresh) {
        // Uses the passed post's id when a post exists, and the bare postId extra otherwise.
        viewModel.loadPostDetail(postData == null ? postId : postData.postId, from, new PostDetailViewModel.PostDetailCallback() {
            @Override
            public void onSuccess(PostDataBean post, List<CommentBean> comments, boolean hasMore) {
                // The fresh post replaces postData, so the menu and auto-play use server data.
                postData = post;
                if (adapter != null) {
                    adapter.setData(post, comments);
                }

                if (refreshLayout != null) {
                    if (byPullRefresh) {
                        refreshLayout.finishRefresh();
                    }
                    // The header's finish animation plays after both the first load and every
                    // refresh.
                    header.playFinishAnimation();
                    // Load-more is switched to hasMore only 500 ms later; until then it keeps its
                    // previous setting.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setEnableLoadMore(hasMore);
                        }
                    }, 500);
                }
                if (emptyView != null) {
                    emptyView.hide();
                }
            }

            @Override
            public void onFailure() {
                if (byPullRefresh && refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (emptyView != null) {
                    // On failure the empty view shows its state, and the adapter is left
                    // unchanged, so a post passed in the Intent stays listed.
                    emptyView.updateEmptyState();
                }
            }
        });
    }

    private void loadMoreComments() {
        // Comments are fetched for postId from the offset the ViewModel stored.
        viewModel.loadHotComments(postId, new PostDetailViewModel.PostDetailCallback() {
            @Override
            public void onSuccess(PostDataBean post, List<CommentBean> comments, boolean hasMore) {
                if (adapter != null) {
                    adapter.appendComments(comments);
                }
                if (refreshLayout != null) {
                    // The ViewModel always reports hasMore true here, so an empty page is what
                    // ends load-more.
                    if (comments.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Uses the upload path when images are selected and a text-only publish otherwise; nothing
     * happens when viewModel is null.
     */
    private void publishComment(String content) {
        if (viewModel != null) {
            List<ResultItem> resultItemList = selectImgView.getResultItemList();
            if (resultItemList == null || resultItemList.isEmpty()) {
                publishTextComment(content);
            } else {
                publishWithImages(resultItemList, content);
            }
        }
    }

    private void publishWithImages(List<ResultItem> items, String content) {
        // The progress container covers the upload and is hidden again on both success and
        // failure.
        progressContainer.setVisibility(View.VISIBLE);
        viewModel.publishComment(postId, items, content, new PostDetailViewModel.CommentPublishCallback() {
            @Override
            public void onSuccess(CommentBean bean, int currentReviews) {
                if (adapter != null) {
                    adapter.addComment(bean);
                }
                if (selectImgView != null) {
                    selectImgView.setVisibility(View.GONE);
                    selectImgView.clearItems();
                }
                if (recyclerView != null) {
                    // After a new comment, the list jumps to position 1, just after the first
                    // item.
                    recyclerView.scrollToPosition(1);
                }
                if (publisher != null) {
                    publisher.clearInput();
                }
                ToastUtil.show("评论成功");
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(long total, long current, int index) {
                if (progressContainer != null) {
                    progressContainer.setProgress(current, total);
                    // index counts from 0, so the first of three images shows as 1 of 3.
                    progressContainer.setIndex(index + 1, items.size());
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.show("评论失败");
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void publishTextComment(String content) {
        // A text-only publish shows a modal HUD instead of the progress container, since this path
        // gets no progress calls.
        ProgressHud.show(this);
        viewModel.publishComment(postId, null, content, new PostDetailViewModel.CommentPublishCallback() {
            @Override
            public void onSuccess(CommentBean bean, int currentReviews) {
                if (adapter != null) {
                    adapter.addComment(bean);
                }
                if (selectImgView != null) {
                    selectImgView.setVisibility(View.GONE);
                    selectImgView.clearItems();
                }
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(1);
                }
                if (publisher != null) {
                    publisher.clearInput();
                }
                ToastUtil.show("评论成功");
                ProgressHud.dismiss(PostDetailActivity.this);
            }

            @Override
            public void onProgress(long total, long current, int index) {
                //do nothing
            }

            @Override
            public void onFailure() {
                ToastUtil.show("评论失败");
                ProgressHud.dismiss(PostDetailActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the code passed to MediaPicker in openImagePicker; the returned
        // selection replaces the image strip's list.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            List<ResultItem> selects = data.getParcelableArrayListExtra(
                    "extra_result_selection");
            if (selectImgView != null) {
                selectImgView.setResultItemList(selects);
            }
        }
    }

    //拉起图片选择器
    private void openImagePicker() {
        // When images are already chosen, the picker opens with them preselected, so the user
        // edits the existing set.
        List<ResultItem> resultItemList = selectImgView == null ? null : selectImgView.getResultItemList();
        if (resultItemList == null || resultItemList.isEmpty()) {
            MediaPicker.open(this, 0);
        } else {
            MediaPicker.openWithSelection(this, 0, resultItemList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChange(FollowStatusEvent followEvent) {
        if (followEvent != null && adapter != null) {
            // Updates the follow state of the given member in the adapter.
            adapter.updateFollowStatus(followEvent.memberId, followEvent.followed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDelete(DeleteCommentEvent deleteEvent) {
        if (deleteEvent != null && adapter != null) {
            // Removes the deleted comment from the list by its id.
            adapter.removeComment(deleteEvent.commentId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDelete(PostDeleteEvent postDeleteEvent) {
        // Closes the screen only when the deleted post is this one, compared against the postId
        // extra.
        if (postDeleteEvent != null && postDeleteEvent.postId == postId) {
            finish();
        }
    }

    /**
     * On a full data change, auto-plays the post's video. This happens only when the post has at
     * least one video and item 0 is already laid out as a PostViewHolder.
     */
    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            if (postData != null
                    && postData.videoJsons != null
                    && postData.videoJsons.size() > 0
                    && recyclerView != null) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                if (holder instanceof PostViewHolder) {
                    ((PostViewHolder) holder).autoPlay(postData);
                    if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                        // Resumes at playPosition; with 0, playback starts from the beginning.
                        JZVideoPlayerManager.getCurrentJzvd().seekToInAdvance = playPosition;
                    }
                }
            }
        }
    };
}
