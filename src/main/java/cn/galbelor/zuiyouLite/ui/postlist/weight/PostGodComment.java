/*
 * Binds one comment into a compact card showing the owner's avatar and name, an up/share bar,
 * optional text and an optional image grid. The three constructors inflate the layout and look up
 * the child views. setGodCommentData then either hides the card for a null comment or builds one
 * long-press handler and hands it to every child through bindOwner and bindContent. Taps on the
 * text or the image area go to whatever listener was passed to setOnClickListener, with the tapped
 * child as the view. Tapping an avatar or name opens the owner's member page, and tapping a single
 * image opens a full-screen preview.
 */
package cn.galbelor.zuiyouLite.ui.postlist.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentActionHelper;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommentUpShareView;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;

public class PostGodComment extends FrameLayout {

    private WebImageView avatarView;

    private TextView nameView;

    private PostContentView contentView;

    private ResizeMultiDrawView imageView;

    private CommentUpShareView shareView;

    /**
     * Holds only what was last passed to the overridden setOnClickListener. Text and image taps
     * pass themselves to it, and while it is null those taps do nothing.
     */
    private OnClickListener clickListener;

    /**
     * Replaced on every non-null bind, so each child's long press acts on the comment that was
     * bound most recently.
     */
    private OnLongClickListener longClickListener;

    public PostGodComment(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PostGodComment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PostGodComment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the child fields are filled as soon as construction
     * finishes. The layout is inflated into this frame, which is why findViewById works on the
     * view itself.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_god_comment_view, this);
        imageView = findViewById(R.id.god_comment_image_view);
        contentView = findViewById(R.id.god_comment_content_view);
        shareView = findViewById(R.id.god_comment_up_share_view);
        avatarView = findViewById(R.id.god_comment_owner_avatar);
        nameView = findViewById(R.id.god_comment_owner_name);
    }

    /**
     * A recycled card is rebound by calling this again, and each call replaces the listeners from
     * the previous comment.
     */
    public void setGodCommentData(CommentBean comment) {
        if (comment == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // This is built before bindOwner and bindContent run, because both of them attach or
            // call longClickListener and would otherwise get the previous comment's handler, or
            // none.
            longClickListener = new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentActionHelper.getInstance().showOptions((Activity) getContext(), comment);
                    return true;
                }
            };
            setOnLongClickListener(longClickListener);
            bindOwner(comment);
            bindContent(comment);
        }
    }

    private void bindOwner(CommentBean comment) {
        avatarView.getHierarchy().setPlaceholderImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        avatarView.getHierarchy().setFailureImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        avatarView.setWebImage(ImageUrls.avatar(comment.mid, comment.avatarId));
        nameView.setText(comment.nickName);

        // This local listener is used only for the avatar and the name, and it opens the member
        // page for comment.mid with a null second argument.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(getContext(), null, comment.mid);
            }
        };
        avatarView.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);

        avatarView.setOnLongClickListener(longClickListener);
        nameView.setOnLongClickListener(longClickListener);
        // The share bar always gets the fixed source "home_tab" and the FROM_RECOMMEND value,
        // whatever list the card is placed in.
        shareView.setData((AppCompatActivity) getContext(), "home_tab", comment,
                HolderCreator.PostFromType.FROM_RECOMMEND.fromValue);
        shareView.setOnLongClickListener(longClickListener);
    }

    private void bindContent(CommentBean comment) {
        // A null or empty reviewContent hides the text view entirely, so no blank gap is left for
        // it.
        if (TextUtils.isEmpty(comment.reviewContent)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            // Expanding the text triggers no action here. A tap on the text is passed to the outer
            // click listener with contentView as its view.
            contentView.setContent(comment.reviewContent, true, 4,new PostContentView.ContentClickListener() {
                @Override
                public void onExpand() { }

                @Override
                public void onContentClick() {
                    if (clickListener != null) {
                        clickListener.onClick(contentView);
                    }
                }
            });
            contentView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longClickListener.onLongClick(contentView);
                    return true;
                }
            });
        }

        // A null or empty serverImages list hides the image grid.
        if (comment.serverImages == null || comment.serverImages.isEmpty()) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            imageView.setImageUris(comment.serverImages);
            imageView.setOnItemClickListener(new ResizeMultiDrawView.ItemClickListener() {
                @Override
                public void onItemClick(int position, Rect bound) {
                    // The preview opens only when the context is an AppCompatActivity; in any
                    // other context a tap on an image does nothing.
                    if (getContext() instanceof AppCompatActivity) {
                        Rect parentRect = new Rect();
                        imageView.getGlobalVisibleRect(parentRect);

                        //准备预览的数据
                        ArrayList<ImageViewInfo> infos = new ArrayList<>();
                        for (int i = 0; i < comment.serverImages.size(); i++) {
                            // Each item rect is relative to the grid, so it is shifted by the
                            // grid's on-screen origin. For example, an item at (10,20,110,120) in
                            // a grid whose origin is (0,500) becomes (10,520,110,620). The shift
                            // is applied to a copy, which leaves the rect returned by getImageBounds
                            // unchanged.
                            Rect fitRect = imageView.getImageBounds(i);
                            Rect copyFitRect = new Rect(fitRect);
                            copyFitRect.top += parentRect.top;
                            copyFitRect.bottom += parentRect.top;
                            copyFitRect.left += parentRect.left;
                            copyFitRect.right += parentRect.left;
                            infos.add(new ImageViewInfo(comment.serverImages.get(i), copyFitRect));
                        }
                        // The preview receives every image with its screen rect, starts at the
                        // tapped position, and shows a number indicator.
                        GPreviewBuilder.from((AppCompatActivity) imageView.getContext())
                                .setData(infos)
                                .setCurrentIndex(position)
                                .setSingleFling(true)
                                .setType(GPreviewBuilder.IndicatorType.Number)
                                .start();
                    }
                }

                @Override
                public void onItemLongPress() {
                    longClickListener.onLongClick(imageView);
                }
            });
            // This click on the grid as a whole is passed to the outer listener with imageView as
            // its view. It is separate from the per-item handler above, which opens the preview.
            imageView.setImageClickListener(new ResizeMultiDrawView.ImageClickListener() {
                @Override
                public void onClick() {
                    if (clickListener != null) {
                        clickListener.onClick(imageView);
                    }
                }
            });
        }
    }

    /**
     * The listener is kept as well as passed to super, so that the text and image children can
     * forward their taps to it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener clickListener) {
        this.clickListener = clickListener;
        super.setOnClickListener(clickListener);
    }

}
