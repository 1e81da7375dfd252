/*
 * Feeds a RecyclerView with a user's comment list. It owns one mutable list, inflates one item
 * layout per row and hands each row to the view holder's bind. Callers replace the list with
 * setData, extend it with appendData, delete entries by comment id with removeComment, or empty it
 * with clearData. Each change sends the matching notification so the RecyclerView redraws the
 * affected rows.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class UserCommentAdapter extends RecyclerView.Adapter<UserCommentViewHolder> {

    private Activity activity;

    private List<CommentListJson.ComposeComment> comments;

    UserCommentAdapter(Activity activity) {
        this.activity = activity;
        comments = new LinkedList<CommentListJson.ComposeComment>();
    }

    @Override
    public UserCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserCommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_member_comment_item, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(UserCommentViewHolder holder, int position) {
        holder.bind(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Null or empty input is ignored, so setData can never clear the list; clearData does that.
     */
    void setData(List<CommentListJson.ComposeComment> originComments) {
        if (originComments == null || originComments.isEmpty()) {
            return;
        }

        if (comments == null) {
            comments = new LinkedList<CommentListJson.ComposeComment>();
        }

        comments.clear();

        comments.addAll(originComments);

        notifyDataSetChanged();

    }

    void appendData(List<CommentListJson.ComposeComment> originComments) {
        if (originComments == null || originComments.isEmpty()) {
            return;
        }

        if (comments == null) {
            comments = new LinkedList<CommentListJson.ComposeComment>();
        }

        // Taken before addAll so the inserted range starts at the old size; for example, 20
        // existing rows plus 10 new ones gives notifyItemRangeInserted(20, 10).
        int startPosition = comments.size();
        comments.addAll(originComments);

        notifyItemRangeInserted(startPosition, originComments.size());
    }

    /**
     * Returns how many comments remain after removal, or 0 when the list was already empty, so the
     * caller can react when the list becomes empty.
     */
    int removeComment(long commentId) {
        if (comments == null || comments.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < comments.size(); i++) {
            CommentListJson.ComposeComment composeComment = comments.get(i);
            if (composeComment.comment.commentId == commentId) {
                comments.remove(i);
                notifyItemRemoved(i);
            }
        }

        return comments.size();
    }

    /**
     * Notifies only when there was something to remove.
     */
    void clearData() {
        if (comments == null || comments.isEmpty()) {
            return;
        }
        comments.clear();
        notifyDataSetChanged();
    }
}
