/*
 * Shared base for post list rows: it binds the poster header, the featured comment and the action
 * bar, and routes their clicks. A subclass supplies toPostData, which turns a list item into a
 * PostDataBean, and onPostClick, which opens a post. bind converts the item and then wires each
 * part to the same post. The list type passed at construction chooses the header's action button,
 * the tag sent with follow and operate calls, and where avatar and name taps lead.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostGodComment;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostMemberView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostOperateView;
import cn.galbelor.zuiyouLite.ui.user.UserActions;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.widget.overlay.TediumDialog;

import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    //data
    private NavigatorTag navTag;

    /**
     * Cast to FragmentActivity for follow, unfollow and the action bar, so those paths need a
     * FragmentActivity here.
     */
    Activity activity;
    HolderCreator.PostFromType fromType;

    @BindView(R.id.post_holder_member_view)
    PostMemberView postMemberView;
    @BindView(R.id.post_holder_god_comment)
    PostGodComment postGodComment;
    @BindView(R.id.post_holder_operate_view)
    PostOperateView postOperateView;

    BaseViewHolder(View itemView, Activity activity, HolderCreator.PostFromType fromType) {
        super(itemView);
        this.activity = activity;
        this.fromType = fromType;
        // Fills the three @BindView fields from itemView, so the row layout must contain all three
        // ids.
        ButterKnife.bind(this, itemView);
    }

    /**
     * 记录导航标签并绑定帖子数据
     */
    public final void bindWithNavTag(PostVisitable postVisitable, NavigatorTag navTag) {
        // The tag is kept for later rebinds that go through bind alone. Until it is set,
        // confirming the delete dialog sends nothing.
        this.navTag = navTag;
        bind(postVisitable);
    }

    /**
     * 绑定帖子数据
     */
    public final void bind(PostVisitable postVisitable) {
        // A null result from toPostData leaves the row's views and listeners as they were.
        PostDataBean post = toPostData(postVisitable);
        bindData(post);
    }

    private void bindData(final PostDataBean post) {
        if (null == post) {
            return;
        }
        bindMember(post);
        bindGodComment(post);
        bindOperateView(post);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(post);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMoreMenu(post);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    private void bindMember(final PostDataBean post) {
        if (null == post || null == post.member) {
            return;
        }
        // The action button comes from getMemberViewType. It depends on the list type, whether the
        // poster is followed (followStatus above 0) and whether the poster is the current user.
        postMemberView.setMemberData(post.member, post.createTime, post.status == 3,
                HolderCreator.getMemberViewType(fromType, post.member.followStatus > 0, post.member.id));
        postMemberView.setMemberViewClickListener(new PostMemberView.MemberViewListener() {

            @Override
            public void onActionClick(PostMemberView.ViewType viewType) {
                switch (viewType) {
                    case DELETE:
                        showDeleteDialog(post);
                        break;
                    case FOLLOW:
                        followUser(post);
                        break;
                    case CANCEL_FOLLOW:
                        unfollowUser(post);
                        break;
                    case MORE:
                        showMoreMenu(post);
                        break;
                }
            }

            @Override
            public void onAvatarClick() {
                // In own or user post lists the avatar opens the post instead of a member page.
                if (HolderCreator.isOwnPostList(fromType)) {
                    onPostClick(post);
                } else {
                    MemberActivity.start(activity, post.member, post.member.id);
                }
            }

            @Override
            public void onLongPress() {
                showMoreMenu(post);
            }

            @Override
            public void onNameClick() {
                // Only the post detail list opens the member page from the name. Everywhere else
                // the name opens the post.
                if (fromType.equals(HolderCreator.PostFromType.FROM_DETAIL)) {
                    MemberActivity.start(activity, post.member, post.member.id);
                } else {
                    onPostClick(post);
                }
            }
        });
    }

    /**
     * 显示删除帖子弹窗
     */
    private void showDeleteDialog(final PostDataBean post) {
        TediumDialog tediumDialog = new TediumDialog(activity);
        tediumDialog.show(AppServices.getSettingManager().getDisgustReasons(), new TediumDialog.ConfirmListener() {
            @Override
            public void onConfirm(List<String> checkIds, String text) {
                // A report goes out only with at least one checked reason and a nav tag; the typed
                // text is not sent.
                if (null != checkIds && !checkIds.isEmpty() && navTag != null) {
                    PostOperator.getInstance().reportTedium(activity, post.postId, post.topic.topicID,
                            post.topic.topicName, checkIds, navTag.ename);
                }
            }
        });
    }

    /**
     * 关注
     */
    private void followUser(final PostDataBean post) {
        String sourceTag = HolderCreator.getSourceTag(fromType);
        UserActions.followUser((FragmentActivity) activity, sourceTag, post.member.id,
                fromType.fromValue, new UserActions.ActionCallback() {
                    @Override
                    public void onComplete() {
                        // Only the model is changed and flagged with hasUpdate. Nothing here
                        // redraws the header.
                        post.member.followStatus = 1;
                        post.hasUpdate = true;
                    }
                });
    }

    /**
     * 取消关注
     *
     * @param post 数据
     */
    private void unfollowUser(final PostDataBean post) {
        String sourceTag = HolderCreator.getSourceTag(fromType);
        UserActions.unfollowUser((FragmentActivity) activity, sourceTag, post.member.id,
                new UserActions.ActionCallback() {
                    @Override
                    public void onComplete() {
                        post.member.followStatus = 0;
                        post.hasUpdate = true;
                    }
                });
    }


    private void bindGodComment(final PostDataBean post) {
        // Only the first featured comment is shown. Hiding the view otherwise stops a recycled row
        // from showing a previous post's comment.
        if (post.godReviews != null && post.godReviews.size() != 0) {
            postGodComment.setVisibility(View.VISIBLE);
            postGodComment.setGodCommentData(post.godReviews.get(0));
            postGodComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPostClick(post);
                }
            });
        } else {
            postGodComment.setVisibility(View.GONE);
        }
    }

    private void bindOperateView(final PostDataBean post) {
        postOperateView.bind(((FragmentActivity) activity), post, HolderCreator.getSourceTag(fromType),
                fromType.fromValue, new PostOperateView.OperateListener() {
                    @Override
                    public void onCommentClick() {
                        onPostClick(post);
                    }

                    @Override
                    public void onShareClick() {
                        // Share opens the same menu as a long press.
                        showMoreMenu(post);
                    }

                    @Override
                    public void onLongPress() {
                        showMoreMenu(post);
                    }
                });
        postOperateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(post);
            }
        });
    }

    protected void showMoreMenu(PostDataBean post) {
        if (null != post) {
            PostOperator.getInstance().showPostMenu(activity, post, fromType);
        }
    }

    protected abstract PostDataBean toPostData(PostVisitable postVisitable);

    protected abstract void onPostClick(PostDataBean post);

    boolean isAutoPlayVideo() {
        // Auto-play stays off unless the stored preference is true.
        return AppServices.getCommonPrefs().getBoolean("key_auto_play_video", false);
    }
}
