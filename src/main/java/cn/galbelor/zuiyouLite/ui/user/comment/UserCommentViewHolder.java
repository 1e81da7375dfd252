/*
 * Binds one ComposeComment (a user's comment, its post and an optional parent comment) into a
 * RecyclerView row. bind fills the author header, vote view, text, post preview and image grid,
 * then stores two listeners in fields. Every child view's handlers forward to those fields. A long
 * press anywhere opens the CommentActionHelper options, and a tap goes through openDetail, which
 * opens the comment-detail or post-detail activity, or shows a toast when the post was deleted.
 * Child views come from ButterKnife, bound once in the constructor.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.base.util.DateFormatter;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.ui.postdetail.PostDetailActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentDetailActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentActionHelper;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentUpDownView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostContentView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.ResizeMultiDrawView;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

class UserCommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.member_comment_item_content)
    PostContentView contentView;
    @BindView(R.id.member_comment_item_parent)
    CommentParentView parentView;
    @BindView(R.id.member_comment_item_more)
    View iconMore;
    @BindView(R.id.member_Comment_item_avatar)
    WebImageView memberAvatar;
    @BindView(R.id.member_comment_item_god)
    ImageView godSign;
    @BindView(R.id.member_Comment_item_name)
    TextView memberName;
    @BindView(R.id.member_Comment_item_ct)
    TextView createTime;
    @BindView(R.id.member_comment_item_images)
    ResizeMultiDrawView multiDrawView;
    @BindView(R.id.member_Comment_item_up_down)
    CommentUpDownView upDownView;

    private Activity activity;

    UserCommentViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    void bind(final CommentListJson.ComposeComment composeComment) {
        // Returns before touching any view when there is no comment, since every helper below
        // reads composeComment.comment.
        if(composeComment == null || composeComment.comment == null) {
            return;
        }
        bindMember(composeComment.comment);
        bindUpDown(composeComment.comment);
        bindContent(composeComment);
        bindParent(composeComment);
        bindImages(composeComment.comment);
        // The listeners are stored after the helpers run, which works because the handlers those
        // helpers install read longClickListener and clickListener only when an event fires; a
        // recycled holder therefore acts on the item from its latest bind.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommentActionHelper.getInstance().showOptions(activity, composeComment.comment);
                return true;
            }
        };
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(composeComment);
            }
        };
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onLongClick(v);
                return true;
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    private void bindMember(final CommentBean comment) {
        memberAvatar.getHierarchy().setFailureImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        memberAvatar.getHierarchy().setPlaceholderImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        memberAvatar.setWebImage(ImageUrls.avatar(comment.mid, comment.avatarId));

        memberName.setText(comment.nickName);

        // The stored time is multiplied by 1000 before formatting, so 1500000000 becomes
        // 1500000000000; the L suffix makes the product long so it cannot overflow int. A zero
        // time hides the label.
        createTime.setVisibility(comment.createTime == 0 ? View.GONE : View.VISIBLE);
        createTime.setText(DateFormatter.format(comment.createTime * 1000L));
        // isGod must equal exactly 1 to show the badge; any other value hides it.
        godSign.setVisibility(comment.isGod == 1 ? View.VISIBLE : View.GONE);

        // The more icon opens the same options on a plain tap as on a long press.
        iconMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickListener.onLongClick(v);
            }
        });

        iconMore.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onLongClick(v);
                return true;
            }
        });

        memberAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onLongClick(v);
                return true;
            }
        });

        // Tapping the avatar or the name opens the member page for comment.mid, while long presses
        // on them go to the shared options listener.
        memberAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(activity, null, comment.mid);
            }
        });

        memberName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onLongClick(v);
                return true;
            }
        });

        memberName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(activity, null, comment.mid);
            }
        });
    }

    private void bindUpDown(CommentBean comment) {
        // activity must be a FragmentActivity or this cast throws ClassCastException; the two
        // string tags are passed through unchanged.
        upDownView.setData((FragmentActivity) activity, "member_detail", comment, "user");
        upDownView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // Unlike the other handlers this returns the delegate's result, which the stored
                // listener always sets to true.
                return longClickListener.onLongClick(v);
            }
        });
    }

    private void bindContent(final CommentListJson.ComposeComment composeComment) {

        // TextUtils.isEmpty covers both null and empty reviewContent, and either hides the text
        // view entirely.
        if (TextUtils.isEmpty(composeComment.comment.reviewContent)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            String text = composeComment.comment.reviewContent;

            PostContentView.LinkSpan linkSpan = null;

            // The reply prefix and author link are added only when the comment answers another
            // comment and names its source author; otherwise linkSpan stays null and the text is
            // shown as is.
            if (composeComment.parentComment != null && !TextUtils.isEmpty(composeComment.comment.sourceName)) {
                View.OnClickListener linkListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberActivity.start(itemView.getContext(), null, composeComment.comment.sourceMemberId);
                    }
                };

                linkSpan = new PostContentView.LinkSpan(2, composeComment.comment.sourceName, 0xff149eef,
                        linkListener);
                // With a parent comment, reviewContent "nice" becomes "回复：nice", together with a
                // link span carrying sourceName that opens sourceMemberId's member page.
                text = "回复：" + text;


            }

            // Taps on the text open the detail the same way a row tap does, and long presses reuse
            // the stored options listener with contentView as the source view.
            contentView.setContent(text, true, 4, new PostContentView.ContentClickListener() {
                @Override
                public void onContentLongClick() {
                    longClickListener.onLongClick(contentView);
                }

                @Override
                public void onContentClick() {
                    openDetail(composeComment);
                }
            }, linkSpan);
        }
    }

    private void bindParent(final CommentListJson.ComposeComment composeComment) {
        // The preview is filled from composeComment.post, but tapping it goes through openDetail,
        // so when the comment is a reply it opens the parent comment's thread rather than the
        // post.
        parentView.setCommentParentValue(composeComment.post);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(composeComment);
            }
        });
        parentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onLongClick(v);
                return true;
            }
        });
    }

    private void bindImages(CommentBean comment) {

        // The image grid is hidden when the comment has no server images.
        if (comment == null || comment.serverImages == null || comment.serverImages.isEmpty()) {
            multiDrawView.setVisibility(View.GONE);
        } else {

            final List<ServerImageBean> images = comment.serverImages;
            multiDrawView.setVisibility(View.VISIBLE);

            // The grid shows the images in list order, so grid index i matches images.get(i)
            // when building the preview data below.
            multiDrawView.setImageUris(images);

            multiDrawView.setOnItemClickListener(new ResizeMultiDrawView.ItemClickListener() {
                @Override
                public void onItemClick(int index, Rect viewRect) {

                    // The grid's visible rect on screen is the offset added to each item's local
                    // rect, so every ImageViewInfo carries screen coordinates.
                    Rect gridRect = new Rect();
                    multiDrawView.getGlobalVisibleRect(gridRect);

                    List<ImageViewInfo> infos = new ArrayList<ImageViewInfo>();

                    // shift each item's local rect to screen coordinates
                    for (int i = 0; i < images.size(); i++) {
                        Rect bounds = multiDrawView.getImageBounds(i);
                        Rect screenRect = new Rect(bounds);
                        // For example, an item rect of (10,20,110,120) with the grid at left 0 and
                        // top 300 becomes (10,320,110,420).
                        screenRect.top += gridRect.top;
                        screenRect.bottom += gridRect.top;
                        screenRect.left += gridRect.left;
                        screenRect.right += gridRect.left;

                        ImageViewInfo info = new ImageViewInfo(images.get(i), screenRect);
                        infos.add(info);
                    }

                    // The grid's context must be an AppCompatActivity for this cast to succeed;
                    // the preview starts at the tapped index.
                    GPreviewBuilder.from((AppCompatActivity) multiDrawView.getContext())
                            .setData(infos)
                            .setCurrentIndex(index)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number).start();
                }

                @Override
                public void onItemLongPress() {
                    longClickListener.onLongClick(multiDrawView);
                }
            });
            // A grid-level tap is routed to clickListener, so it opens the detail just like a row
            // tap.
            multiDrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(multiDrawView);
                }
            });
        }
    }

    /**
     * Both are replaced on every bind call and read only when an event fires; they are null until
     * the first bind.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;

    private void openDetail(CommentListJson.ComposeComment composeComment) {
        // Proceeds only for a non-null item whose post is absent or has a delFlag other than 1; a
        // delFlag of 1 always ends in the deleted-post toast, even for a reply.
        if (composeComment != null && (composeComment.post == null || composeComment.post.delFlag != 1)) {
            if (composeComment.comment == null && composeComment.post == null) {
                return;
            }

            // A reply opens its parent comment's detail, using the parent's commentId and postId,
            // before the post is considered.
            if (composeComment.parentComment != null) {
                CommentDetailActivity.start(itemView.getContext(), composeComment.parentComment, composeComment.parentComment.commentId, null, composeComment.parentComment.postId, "user_detail");
                return;
            }

            // Otherwise a present post opens the post detail; a comment with no post and no parent
            // leads to nothing.
            if (composeComment.post != null) {
                PostDetailActivity.start(itemView.getContext(), composeComment.post, composeComment.post.postId, null);
                return;
            }

        } else {
            // Reached for a null item or a post whose delFlag is 1; the toast text says the post
            // was deleted.
            ToastUtil.show("帖子已被删除");
        }
    }
}
