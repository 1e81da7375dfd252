/*
 * Shows one comment with its replies and lets the user reply with text or images. start packs the
 * comment, the post, their ids and a source type into the intent. initData shows a passed comment
 * at once, then sets up the view model and asks it for the comment and its first page; later pages
 * load when the footer is dragged. Sending goes to the upload path with a progress container when
 * images are selected, or to a text path with a HUD; on success the reply is prepended and the
 * list scrolled to row 1. onCreate binds views first, then builds the adapter, listeners and data,
 * because each step uses what the one before set up.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.comment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.event.DeleteCommentEvent;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.picker.MediaPicker;
import cn.galbelor.zuiyouLite.ui.postdetail.CommentSendListener;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentPublisher;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentSelectImg;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.OnPressListener;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;
import cn.galbelor.zuiyouLite.widget.progress.ProgressContainer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.zhihu.matisse.ResultItem;

import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论详情页
 */
public class CommentDetailActivity extends BaseActivity {

    /**
     * Extra keys shared by start and initData; both sides must use the same names.
     */
    private static final String KEY_COMMENT_DATA = "key_comment_data";
    private static final String KEY_COMMENT_ID = "key_comment_id";
    private static final String KEY_POST_DATA = "key_post_data";
    private static final String KEY_POST_ID = "key_post_id";
    private static final String KEY_FROM_TYPE = "key_from_type";

    /**
     * comment and post may be null; initData then falls back to commentId and postId. fromType is
     * handed to the adapter unchanged.
     */
    public static void start(Context context, CommentBean comment, long commentId, PostDataBean post, long postId, @Nonnull String fromType) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(KEY_COMMENT_DATA, comment);
        intent.putExtra(KEY_COMMENT_ID, commentId);
        intent.putExtra(KEY_POST_DATA, post);
        intent.putExtra(KEY_POST_ID, postId);
        intent.putExtra(KEY_FROM_TYPE, fromType);
        context.startActivity(intent);
    }

    /*控件*/
    @BindView(R.id.comment_detail_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.comment_detail_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.comment_detail_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.comment_detail_toolbar)
    CommonToolbar toolbar;
    @BindView(R.id.comment_detail_touch_listener)
    TouchListenerLayout listenerLayout;
    @BindView(R.id.comment_detail_image_list)
    CommentSelectImg imageListView;
    @BindView(R.id.comment_detail_publisher)
    CommentPublisher publisher;
    @BindView(R.id.comment_detail_progress)
    ProgressContainer progress;

    /*数据*/
    private CommentAdapter adapter;
    private CommentDetailModel viewModel;
    private PostDataBean postData;
    private CommentBean comment;
    private long commentId;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // Must run before the init steps, which all touch bound views. onDestroy unbinds, which
        // nulls those fields, so callbacks that may arrive later check them for null.
        unbinder = ButterKnife.bind(this);
        initRecyclerView();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    private void initRecyclerView() {
        String fromType = getIntent().getStringExtra(KEY_FROM_TYPE);
        adapter = new CommentAdapter(this);
        adapter.setFrom(fromType);
        // Rows report a name and id to reply to, and the publisher is pointed at that target so
        // the next send goes there.
        adapter.setListener(new CommentSendListener() {
            @Override
            public void onCommentSend(String name, long cid) {
                if (publisher != null) {
                    publisher.setReplyTarget(name, cid);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, inserts and removals from the adapter show up without animation.
        recyclerView.setItemAnimator(null);
        // Keeps up to 16 recycled holders of view type 0 in the pool instead of RecyclerView's
        // default of 5.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void initListeners() {
        toolbar.setDefaultToolbar("评论详情");
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int clickType) {
                switch (clickType) {
                    case ICON_LEFT:
                        finish();
                        break;
                    case ICON_RIGHT:
                        // Uses the comment field as it stands, which is null if none was passed
                        // and loading has not yet returned one.
                        CommentActionHelper.getInstance().showOptions(CommentDetailActivity.this, comment);
                        break;
                }
            }
        });

        //刷新逻辑
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.setFooterMaxDragRate(1.0F);

        //评论相关事件处理
        publisher.setCommentViewClickListener(new CommentPublisher.CommentViewClickListener() {
            @Override
            public void onSend(long replyId, String content) {
                // The keyboard is hidden before the send starts.
                CommentDetailActivity.this.publisher.hideKeyboard(CommentDetailActivity.this);
                sendComment(replyId, content);
            }

            @Override
            public void onIconClick() {
                openImagePicker();
            }
        });
        //评论区图片
        imageListView.setSelectViewClickListener(new CommentSelectImg.SelectViewClickListener() {
            @Override
            public void onItemClick(ResultItem resultItem) {

            }

            @Override
            public void onListChanged() {
                // The send button's enabled state follows only whether any image is selected.
                CommentDetailActivity.this.publisher.setSendEnabled(!imageListView.getResultItemList().isEmpty());
            }
        });
        //评论区监听
        listenerLayout.setOnPressListener(new OnPressListener() {
            @Override
            public void onPress() {
                super.onPress();
                CommentDetailActivity.this.publisher.hideKeyboard(CommentDetailActivity.this);
            }
        });
    }

    private void initData() {
        postData = (PostDataBean) getIntent().getSerializableExtra(KEY_POST_DATA);
        comment = (CommentBean) getIntent().getSerializableExtra(KEY_COMMENT_DATA);
        // Both ids default to 0 when the extra is missing.
        commentId = getIntent().getLongExtra(KEY_COMMENT_ID, 0);
        long postId = getIntent().getLongExtra(KEY_POST_ID, 0);
        // A passed comment is shown right away, before anything loads.
        if (comment != null && adapter != null) {
            adapter.setComment(comment, postData);
        }

        viewModel = ViewModelProviders.of(this).get(CommentDetailModel.class);
        // Values come from the passed beans when present and from the bare ids otherwise; the
        // fourth argument is 1 only when no post bean was passed.
        viewModel.init(
                comment == null ? commentId : comment.commentId,
                postData == null ? postId : postData.postId,
                comment == null ? -47L : comment.status,
                postData == null ? 1 : 0,
                "ct"
        );
        // Loading starts only after init, so the view model has its ids.
        observeData();
    }

    private void observeData() {
        viewModel.loadComments(new CommentDetailModel.LoadCallback() {
            @Override
            public void onCommentLoaded(CommentBean comment, PostDataBean postData, boolean showReplyBox) {
                if (CommentDetailActivity.this.adapter != null) {
                    CommentDetailActivity.this.adapter.setComment(comment, postData);
                }
                CommentDetailActivity.this.comment = comment;
                CommentDetailActivity.this.postData = postData;
            }

            @Override
            public void onCommentsLoaded(List<CommentBean> comments, boolean hasMore) {
                if (CommentDetailActivity.this.adapter != null) {
                    CommentDetailActivity.this.adapter.addComments(comments);
                }
                if (CommentDetailActivity.this.refreshLayout != null) {
                    // The footer can load more only while the server reports more pages.
                    CommentDetailActivity.this.refreshLayout.setEnableLoadMore(hasMore);
                }
            }

            @Override
            public void onFailure() {
                // The empty view appears only when there is nothing to show, meaning no comment
                // came from the intent or an earlier load.
                if (CommentDetailActivity.this.comment == null) {
                    emptyView.updateEmptyState();
                }
            }
        });
    }

    private void loadMore() {
        viewModel.loadMoreComments(new CommentDetailModel.LoadCallback() {
            @Override
            public void onCommentLoaded(CommentBean comment, PostDataBean postData, boolean showReplyBox) {

            }

            @Override
            public void onCommentsLoaded(List<CommentBean> comments, boolean hasMore) {
                if (CommentDetailActivity.this.adapter != null) {
                    CommentDetailActivity.this.adapter.addComments(comments);
                }
                if (CommentDetailActivity.this.refreshLayout != null) {
                    // An empty page ends paging with the no-more-data footer; otherwise the footer
                    // resets for the next drag.
                    if (comments.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (CommentDetailActivity.this.refreshLayout != null) {
                    // Failure only resets the footer, so the user can drag again to retry.
                    CommentDetailActivity.this.refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 发送评论
     *
     * @param replyId 回复目标ID，为0时回复当前评论
     * @param content  评论内容
     */
    private void sendComment(long replyId, String content) {
        // viewModel is set in initData; before that a send is dropped.
        if (viewModel == null) return;

        List<ResultItem> resultItems = imageListView.getResultItemList();
        // The chosen images decide the path: any image means an upload with progress, none means a
        // text-only send.
        if (resultItems != null && !resultItems.isEmpty()) {
            sendCommentWithImages(resultItems, replyId, content);
        } else {
            sendTextComment(replyId, content);
        }
    }

    private void sendCommentWithImages(List<ResultItem> resultItems, long replyId, String content) {
        // The progress container stays visible until success or failure hides it.
        progress.setVisibility(View.VISIBLE);
        viewModel.publishComment(
                replyId == 0 ? commentId : replyId,
                imageListView.getResultItemList(),
                content, new CommentDetailModel.PublishCallback() {
                    @Override
                    public void onPublished(CommentBean comment, int currentReviews) {
                        if (CommentDetailActivity.this.imageListView != null) {
                            CommentDetailActivity.this.imageListView.setVisibility(View.GONE);
                            // The selection is cleared and hidden after success, so the next send
                            // starts text-only.
                            CommentDetailActivity.this.imageListView.clearItems();
                        }
                        if (CommentDetailActivity.this.adapter != null) {
                            CommentDetailActivity.this.adapter.addComment(comment);
                        }
                        if (CommentDetailActivity.this.recyclerView != null) {
                            CommentDetailActivity.this.recyclerView.scrollToPosition(1);
                        }
                        if (CommentDetailActivity.this.publisher != null) {
                            CommentDetailActivity.this.publisher.clearInput();
                        }
                        // A failed send never reaches this line, so its images and input stay for
                        // a retry.
                        ToastUtil.show("评论成功");
                        if (CommentDetailActivity.this.progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onUploadProgress(long tBytes, long cBytes, int position) {
                        if (CommentDetailActivity.this.progress != null) {
                            // Shows bytes for the current file, and the file index as 1-based
                            // against the total, e.g. position 0 of 3 shows 1 of 3.
                            CommentDetailActivity.this.progress.setProgress(cBytes, tBytes);
                            progress.setIndex(position + 1, resultItems.size());
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.show("评论失败");
                        if (CommentDetailActivity.this.progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void sendTextComment(long replyId, String content) {
        // The text path shows a modal HUD instead of the progress container and reports no upload
        // progress.
        ProgressHud.show(this);
        viewModel.publishComment(replyId == 0 ? commentId : replyId,
                imageListView.getResultItemList(),
                content, new CommentDetailModel.PublishCallback() {
                    @Override
                    public void onPublished(CommentBean comment, int currentReviews) {
                        if (CommentDetailActivity.this.imageListView != null) {
                            CommentDetailActivity.this.imageListView.setVisibility(View.GONE);
                            CommentDetailActivity.this.imageListView.clearItems();
                        }
                        if (CommentDetailActivity.this.adapter != null) {
                            CommentDetailActivity.this.adapter.addComment(comment);
                        }
                        if (CommentDetailActivity.this.recyclerView != null) {
                            CommentDetailActivity.this.recyclerView.scrollToPosition(1);
                        }
                        if (CommentDetailActivity.this.publisher != null) {
                            CommentDetailActivity.this.publisher.clearInput();
                        }
                        ToastUtil.show("评论成功");
                        // The HUD is dismissed on both outcomes so it never stays on screen.
                        ProgressHud.dismiss(CommentDetailActivity.this);
                    }

                    @Override
                    public void onUploadProgress(long tBytes, long cBytes, int position) {
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.show("评论失败");
                        ProgressHud.dismiss(CommentDetailActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches both MediaPicker calls in openImagePicker; the returned selection
        // replaces the current list.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            List<ResultItem> resultItems = data.getParcelableArrayListExtra("extra_result_selection");
            if (imageListView != null) {
                imageListView.setResultItemList(resultItems);
            }
        }
    }

    private void openImagePicker() {
        // An existing selection is passed back in, so the picker reopens with the current choices
        // ticked.
        List<ResultItem> resultItems = imageListView == null ? null : imageListView.getResultItemList();
        if (resultItems != null && !resultItems.isEmpty()) {
            MediaPicker.openWithSelection(this, 0, resultItems);
        } else {
            MediaPicker.open(this, 0);
        }
    }

    /**
     * Runs on the main thread, so the adapter can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDelete(DeleteCommentEvent event) {
        if (event == null || adapter == null) return;

        adapter.removeComment(event.commentId);
    }

}
