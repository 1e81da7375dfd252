/*
 * Adapter for a comment-detail list: the root comment sits at position 0 and its replies follow,
 * with the reply at index i shown at position i + 1. Every row uses the same
 * `PostCommentViewHolder` layout, and the view type only decides how it is bound. Nothing shows
 * until `setComment` supplies the root, and the reply list is then extended, prepended to or
 * trimmed by the other methods.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.comment;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.postdetail.CommentSendListener;
import cn.galbelor.zuiyouLite.ui.postdetail.PostCommentViewHolder;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class CommentAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private PostDataBean post;
    private CommentBean comment;
    private List<CommentBean> comments;
    private CommentSendListener listener;
    private String from;

    CommentAdapter(AppCompatActivity activity) {
        this.activity = activity;
        comments = new LinkedList<>();
    }

    void setFrom(String from) {
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostCommentViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.layout_comment_item_view, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because `onCreateViewHolder` only ever creates `PostCommentViewHolder`.
        PostCommentViewHolder postCommentViewHolder = (PostCommentViewHolder) holder;
        switch (getItemViewType(position)) {
            case 0:
                // Reply rows sit one position after their list index, and each is bound with the
                // root's id as its parent.
                postCommentViewHolder.bind(comments.get(position - 1), comment.commentId, post, false, false);
                postCommentViewHolder.setReplyListener(listener);
                break;
            case 1:
                // The root's reply count is set to zero on the shared bean itself before binding,
                // and the last flag is true only when `from` is "user_detail".
                comment.subReviewCount = 0;
                postCommentViewHolder.bind(comment, comment.commentId, post, true, from != null && from.equals("user_detail"));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if (comment == null)
            return 0;
        // While no root is set the count is 0. Otherwise it is replies + 1, so a root with 3
        // replies gives 4 rows.
        return comments == null ? 1 : comments.size() + 1;
    }

    void setComment(@Nonnull CommentBean comment, PostDataBean post) {
        this.post = post;
        this.comment = comment;
        notifyDataSetChanged();
    }

    void addComments(List<CommentBean> newComments) {
        if (newComments != null && !newComments.isEmpty()) {
            if (comments == null) {
                comments = new LinkedList<>();
            }
            comments.addAll(newComments);
            notifyDataSetChanged();
        }
    }

    void addComment(CommentBean commentBean) {
        if (comments == null) {
            comments = new LinkedList<>();
        }
        // A new reply goes to the front of the list, which is adapter position 1.
        comments.add(0, commentBean);

        notifyItemRangeChanged(0, getItemCount());
    }

    void removeComment(long commentId) {
        if (comments != null && !comments.isEmpty()) {
            for (int i = 0; i < comments.size(); i ++) {
                if (comments.get(i).commentId == commentId) {
                    comments.remove(i);
                    // Adds 1 because position 0 holds the root comment.
                    notifyItemRemoved(i + 1);
                }
            }
        }
    }

    void setListener(CommentSendListener listener) {
        this.listener = listener;
    }
}
