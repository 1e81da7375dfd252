/*
 * Binds one comment record into a RecyclerView row in one of two modes: bind for a comment listed
 * under a post, and bindDetail for a comment shown on its own detail page. Both modes install the
 * long-press listener through setupClickListeners before filling the user line, text and images,
 * and bind also sets the post link first. The body, text and image handlers do not hold a comment
 * themselves; they call the clickListener and longClickListener fields when tapped, so they act on
 * whichever comment was bound last. Taps open a member page, the parent post, the reply list or an
 * image preview, or hand the author's name and comment id to replyListener.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.base.util.DateFormatter;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentActionHelper;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentDetailActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentUpDownView;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostContentView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.ResizeMultiDrawView;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

public class PostCommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.comment_item_user_avatar)
    WebImageView userAvatar;
    @BindView(R.id.comment_item_user_name)
    TextView userName;
    @BindView(R.id.comment_item_ct)
    TextView createTime;
    @BindView(R.id.comment_item_up_down)
    CommentUpDownView upDownView;
    @BindView(R.id.comment_item_content)
    PostContentView postContentView;
    @BindView(R.id.comment_item_image)
    ResizeMultiDrawView multiDrawView;
    @BindView(R.id.comment_item_more)
    TextView moreReview;
    @BindView(R.id.comment_item_content_view)
    View mainContentView;
    @BindView(R.id.comment_item_post_detail)
    View checkPostDetail;
    @BindView(R.id.comment_item_root_view)
    View rootView;
    @BindView(R.id.comment_item_god_icon)
    View godIcon;
    @BindView(R.id.comment_item_head)
    View headView;
    @BindView(R.id.comment_item_line)
    View lineView;

    /**
     * Replaced on every bind and read only when a tap arrives, so the body, text and image
     * handlers reach the listener for the current comment.
     */
    private View.OnClickListener clickListener;
    /**
     * Opens the options menu for the current comment; set in setupClickListeners, which both bind
     * paths run before wiring anything that calls it.
     */
    private View.OnLongClickListener longClickListener;
    /**
     * May be null; bind's tap handler checks for it, so body taps in list mode do nothing until
     * setReplyListener is called.
     */
    private CommentSendListener replyListener;
    private AppCompatActivity activity;
    /**
     * Chooses the tag passed to upDownView in bindUserInfo: true gives "post_detail", false gives
     * "comment_detail". bind sets it false and bindDetail sets it true, each before bindUserInfo
     * reads it.
     */
    private boolean fromPostDetail;

    public PostCommentViewHolder(View itemView, AppCompatActivity act) {
        super(itemView);
        activity = act;
        // Fills every @BindView field from itemView once, so all bind methods can use the views
        // without further lookups.
        ButterKnife.bind(this, itemView);
    }

    /**
     * A null comment returns at once and leaves the previous item's views and listeners in place.
     * The fromPostDetail parameter hides the field of the same name and only styles the row;
     * isCommentDetail decides whether the link to the parent post is shown.
     */
    public void bind(final CommentBean comment, final long postId, final PostDataBean postData, boolean fromPostDetail, boolean isCommentDetail) {
        if (comment != null) {
            this.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (replyListener != null) {
                        replyListener.onCommentSend(comment.nickName, comment.commentId);
                    }
                }
            };
            // Must run first: it sets longClickListener, which bindPostDetailCheck and the later
            // steps wire into their views.
            setupClickListeners(comment);
            bindPostDetailCheck(comment, postData, fromPostDetail, isCommentDetail);
            // Set before bindUserInfo, which reads this field to pick the up/down tag.
            this.fromPostDetail = false;
            bindUserInfo(comment, postData);
            bindContent(comment, postId);
            bindImages(comment);
        }
    }

    private void bindPostDetailCheck(final CommentBean comment, final PostDataBean postData, boolean fromPostDetail, boolean isCommentDetail) {
        // True gives a white row with the divider hidden; false gives a light grey row with the
        // divider shown.
        rootView.setBackgroundColor(fromPostDetail ? 0xFFFFFFFF : 0xFFF5F5F7);
        lineView.setVisibility(fromPostDetail ? View.GONE : View.VISIBLE);
        // The header stays hidden here; only bindDetail with hasHead shows it.
        headView.setVisibility(View.GONE);
        if (isCommentDetail) {
            checkPostDetail.setVisibility(View.VISIBLE);
            checkPostDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without postData, the post is opened from the comment's own postId alone.
                    if (postData == null) {
                        PostDetailActivity.start(itemView.getContext(), null, comment.postId, null);
                    } else {
                        PostDetailActivity.start(itemView.getContext(), postData, postData.postId, null);
                    }
                }
            });
            checkPostDetail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onLongClick(view);
                    return true;
                }
            });
        } else {
            checkPostDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the row for the comment at the top of a detail page; a tap opens CommentDetailActivity
     * with the FROM_DETAIL source value. Background, divider and the post link are not touched
     * here, so they keep what the layout or an earlier bind left.
     */
    void bindDetail(final CommentBean comment, final PostDataBean postData, boolean hasHead) {
        headView.setVisibility(hasHead ? View.VISIBLE : View.GONE);
        if (comment != null) {
            this.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentDetailActivity.start(activity, comment, comment.commentId, postData, postData.postId, HolderCreator.PostFromType.FROM_DETAIL.fromValue);
                }
            };
            setupClickListeners(comment);
            fromPostDetail = true;
            bindUserInfo(comment, postData);
            bindDetailContent(comment);
            bindImages(comment);
        }
    }

    /**
     * Replaces longClickListener with one for this comment, and makes the body container forward
     * its tap and long-press to the two fields, so it follows whichever mode bound last.
     */
    private void setupClickListeners(final CommentBean comment) {
        this.longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CommentActionHelper.getInstance().showOptions(activity, comment);
                return true;
            }
        };
        mainContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickListener.onLongClick(view);
                return true;
            }
        });
        mainContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
            }
        });
    }

    /**
     * Fills the avatar, name, time, up/down view and reply-count link. The time is stored in
     * seconds and multiplied by 1000L for DateFormatter, so 1500000000 becomes 1500000000000 ms; a
     * zero time shows an empty string.
     */
    private void bindUserInfo(final CommentBean comment, final PostDataBean postData) {
        //show god icon
        godIcon.setVisibility(comment.isGod == 1 ? View.VISIBLE : View.GONE);
        //user avatar
        userAvatar.getHierarchy().setPlaceholderImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        // Placeholder and failure images are both the default avatar, so an avatar that is missing
        // or fails to load still shows a cropped default.
        userAvatar.getHierarchy().setFailureImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        userAvatar.setWebImage(ImageUrls.avatar(comment.mid, comment.avatarId));
        //user name
        userName.setText(comment.nickName);
        //user avatar click event
        userAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickListener.onLongClick(view);
                return true;
            }
        });
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberActivity.start(itemView.getContext(), null, comment.mid);
            }
        });
        //user name click event
        userName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickListener.onLongClick(view);
                return true;
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberActivity.start(itemView.getContext(), null, comment.mid);
            }
        });
        //create time
        createTime.setText((comment.createTime) == 0 ? "" : DateFormatter.format(comment.createTime * 1000L));
        //up down
        upDownView.setData(activity, fromPostDetail ? "post_detail" : "comment_detail", comment, "");
        // Receives the listener object itself rather than a forwarding wrapper, so it keeps the
        // one set during this bind until the row is bound again.
        upDownView.setOnLongClickListener(longClickListener);
        //more sub review
        if (comment.subReviewCount > 0) {
            moreReview.setVisibility(View.VISIBLE);
            String moreReviewText = "查看全部" + comment.subReviewCount + "评论 >";
            moreReview.setText(moreReviewText);
            moreReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no postData the post id passed is 0, and the source tag is always
                    // "post_detail".
                    CommentDetailActivity.start(itemView.getContext(), comment, comment.commentId, postData, postData == null ? 0 : postData.postId, "post_detail");
                }
            });
            moreReview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onLongClick(view);
                    return true;
                }
            });
        } else {
            moreReview.setVisibility(View.GONE);
        }
    }

    private void bindContent(final CommentBean comment, long postId) {
        if (TextUtils.isEmpty(comment.reviewContent)) {
            postContentView.setVisibility(View.GONE);
        } else {
            postContentView.setVisibility(View.VISIBLE);
            // A reply to another source gets the reply prefix and a blue link span holding
            // sourceName plus a full-width colon, which opens that member's page. For example,
            // sourceId 7 with postId 9 and a non-empty sourceName is prefixed, while sourceId 9
            // shows the plain text.
            if (comment.sourceId != postId && !TextUtils.isEmpty(comment.sourceName)) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MemberActivity.start(itemView.getContext(), null, comment.sourceMemberId);
                    }
                };
                PostContentView.LinkSpan linkSpan = new PostContentView.LinkSpan(2, comment.sourceName + "：", 0xFF149EEF, listener);
                postContentView.setContent("回复 " + comment.reviewContent, false, 4, new PostContentView.ContentClickListener() {
                    @Override
                    public void onExpand() {
                    }

                    @Override
                    public void onContentClick() {
                        // Text taps go through clickListener, so in list mode they reach
                        // replyListener just like taps on the body container.
                        clickListener.onClick(postContentView);
                    }
                }, linkSpan);
            } else {
                postContentView.setContent(comment.reviewContent, false, 4, new PostContentView.ContentClickListener() {
                    @Override
                    public void onExpand() {
                    }

                    @Override
                    public void onContentClick() {
                        clickListener.onClick(postContentView);
                    }
                });
            }

            postContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onLongClick(view);
                    return true;
                }
            });
        }
    }

    /**
     * Works like bindContent's plain branch, but passes true as setContent's second argument and
     * never adds the reply link.
     */
    private void bindDetailContent(final CommentBean comment) {
        if (TextUtils.isEmpty(comment.reviewContent)) {
            postContentView.setVisibility(View.GONE);
        } else {
            postContentView.setVisibility(View.VISIBLE);
            postContentView.setContent(comment.reviewContent, true, 4, new PostContentView.ContentClickListener() {
                @Override
                public void onExpand() {

                }

                @Override
                public void onContentClick() {
                    clickListener.onClick(postContentView);
                }
            });
            postContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onLongClick(postContentView);
                    return true;
                }
            });
        }
    }

    /**
     * A null or empty image list hides the grid; otherwise a tap on an image opens the preview and
     * long-press or taps outside the images go through the shared listeners.
     */
    private void bindImages(final CommentBean comment) {
        if (comment.serverImages != null && !comment.serverImages.isEmpty()) {
            multiDrawView.setVisibility(View.VISIBLE);
            multiDrawView.setImageUris(comment.serverImages);
            multiDrawView.setOnItemClickListener(new ResizeMultiDrawView.ItemClickListener() {
                @Override
                public void onItemClick(int index, Rect rect) {
                    // getImageBounds gives positions inside the grid, so each one is shifted by
                    // the grid's on-screen top-left to give screen coordinates for the preview
                    // animation.
                    Rect currentRect = new Rect();
                    multiDrawView.getGlobalVisibleRect(currentRect);

                    List<ImageViewInfo> imageList = new ArrayList<>();
                    Rect itemRect;
                    // Example: image bounds (0,0,100,100) in a grid whose visible rect starts at
                    // (20,300) become (20,300,120,400).
                    for (int i = 0; i < comment.serverImages.size(); i++) {
                        itemRect = multiDrawView.getImageBounds(i);
                        Rect bounds = new Rect(itemRect);
                        bounds.top += currentRect.top;
                        bounds.bottom += currentRect.top;
                        bounds.left += currentRect.left;
                        bounds.right += currentRect.left;

                        imageList.add(new ImageViewInfo(comment.serverImages.get(i), bounds));
                    }

                    // The preview opens at the tapped index, with a numeric indicator and over all
                    // the comment's images in order.
                    GPreviewBuilder.from((AppCompatActivity) itemView.getContext())
                            .setData(imageList)
                            .setCurrentIndex(index)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }

                @Override
                public void onItemLongPress() {
                    longClickListener.onLongClick(multiDrawView);
                }
            });
            multiDrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the grid outside an image behave like taps on the comment body.
                    clickListener.onClick(multiDrawView);
                }
            });
        } else {
            multiDrawView.setVisibility(View.GONE);
        }
    }

    /**
     * May be called before or after bind, because the tap handler reads the field only when a tap
     * arrives.
     */
    public void setReplyListener(CommentSendListener listener) {
        this.replyListener = listener;
    }
}
