/*
 * Lays out a post detail list where row 0 is always the post, followed either by one placeholder
 * row or by one row per comment, so comment index is always the row position minus one. setData
 * replaces everything, while appendComments, addComment and removeComment change the comment list
 * in place and notify RecyclerView with that same one-row offset. Until setData has run, postData
 * is null and the adapter reports no rows. That guard matters, because creating the post holder
 * reads postData.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BaseViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 详情页适配器
 */
public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData; while null, getItemCount returns 0, so no holder is ever created or
     * bound.
     */
    private PostDataBean postData;
    private List<CommentBean> comments;
    private AppCompatActivity activity;


    PostDetailAdapter(AppCompatActivity activity) {
        this.activity = activity;
        this.comments = new LinkedList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View types come from getItemViewType: 0 is the empty placeholder, 1 is the post and 2
        // (the default branch) is a comment.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_post_detail_empty_item, viewGroup, false);
                return new EmptyViewHolder(view);
            case 1:
                // Safe to read postData here only because rows exist once setData has stored it.
                return HolderCreator.createHolder(activity, viewGroup, postData.localPostType(), HolderCreator.PostFromType.FROM_DETAIL);
            default:
                View commentView = LayoutInflater.from(activity).inflate(R.layout.layout_comment_item_view, viewGroup, false);
                return new PostCommentViewHolder(commentView, activity);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                ((EmptyViewHolder) holder).showEmpty();
                break;
            case 1:
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                baseViewHolder.bind(postData);
                break;
            case 2:
                PostCommentViewHolder commentViewHolder = (PostCommentViewHolder) holder;
                // Row to comment mapping, e.g. position 1 binds comments.get(0) with the first-row
                // flag true, and position 3 binds comments.get(2) with false.
                commentViewHolder.bindDetail(comments.get(position - 1), postData, position == 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (postData == null) return 0;

        // With no comments the list still has 2 rows, the post and the placeholder; with 3
        // comments it has 4.
        if (comments == null || comments.isEmpty()) return 2;
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 1;
        // Position 1 is the placeholder only while the list is empty; every other position after 0
        // is a comment row.
        return position == 1 && (comments == null || comments.isEmpty()) ? 0 : 2;
    }


    void setData(@Nonnull PostDataBean data, List<CommentBean> comments) {
        // Clears godReviews on the caller's bean before keeping it, so the caller's object is
        // changed too.
        data.godReviews = null;

        this.postData = data;

        // An empty or null list clears the existing list instead of dropping it, so later appends
        // and inserts reuse the same list.
        if (comments == null || comments.isEmpty()) {
            if (this.comments != null) {
                this.comments.clear();
            }
            notifyDataSetChanged();
            return;
        }

        if (this.comments == null) {
            this.comments = new LinkedList<>();
        }
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    void appendComments(List<CommentBean> comments) {
        if (comments == null || comments.isEmpty()) return;

        if (this.comments == null) {
            this.comments = new LinkedList<>();
        }
        // New rows start after the post and the current comments, e.g. 5 comments give
        // positionStart 6.
        int positionStart = this.comments.size() + 1;
        this.comments.addAll(comments);

        notifyItemRangeInserted(positionStart, comments.size());
    }

    void updateFollowStatus(long memberId, boolean followed) {
        // Ignores updates for any member other than postData.member, and all updates before
        // setData.
        if (postData == null || postData.member.id != memberId) {
            return;
        }
        // Stores 1 for followed and 0 otherwise, then rebinds only the post row.
        postData.member.followStatus = followed ? 1 : 0;
        notifyItemChanged(0);
    }

    void addComment(CommentBean comment) {
        if (this.comments == null) {
            this.comments = new LinkedList<>();
        }
        // The newest comment goes first, so it lands on row 1.
        this.comments.add(0, comment);

        // If the list was empty, row 1 was the placeholder and simply turns into a comment, so
        // nothing is inserted; otherwise a new row is inserted at 1.
        if (this.comments.size() > 1) {
            notifyItemInserted(1);
        }
        // Rebinds every row after the post, because the first-row flag and each index shift by one
        // after the insert.
        notifyItemRangeChanged(1, getItemCount() - 1);
    }

    void removeComment(long commentId) {
        if (comments == null || comments.isEmpty()) return;

        for (int i = 0; i < comments.size(); i++) {
            CommentBean comment = comments.get(i);
            if (comment.commentId == commentId) {
                comments.remove(i);

                // Removing the last comment keeps the count at 2, since row 1 becomes the
                // placeholder, so it is changed rather than removed.
                if (comments.isEmpty()) {
                    notifyItemChanged(1);
                } else {
                    // Row i + 1 holds the comment that was just removed from index i.
                    notifyItemRemoved(i + 1);
                }
            }
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        private CustomEmptyView emptyView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            // The placeholder text and image are set once when the holder is created; binding
            // later only refreshes its state.
            emptyView = itemView.findViewById(R.id.post_detail_item_empty);
            emptyView.showWithInfo("评论不积极，脑壳有问题", R.mipmap.image_empty_placeholder_3);
        }

        void showEmpty() {
            emptyView.updateEmptyState();
        }

    }


}
