/*
 * Adapts the shared post list adapter to one recommend page. Its holders are marked as coming from
 * the recommend feed, and each card is bound with the page's navigator tag. Package-level wrappers
 * let the page add posts at the head or the tail, read them, and remove them by post id or by
 * every post of a topic.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.app.Activity;

import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.ui.postlist.PostListAdapter;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BaseViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;

import java.util.List;

/**
 * The posts of one recommend page. Cards are bound with the page's tag, which "not interested"
 * reports as its source.
 */
public class RecommendAdapter extends PostListAdapter {

    /**
     * Fixed for the adapter's lifetime; every card bound by this adapter gets this same tag.
     */
    private final NavigatorTag navigatorTag;

    public RecommendAdapter(Activity activity, NavigatorTag navigatorTag) {
        super(activity);
        this.navigatorTag = navigatorTag;
    }

    @Override
    public HolderCreator.PostFromType getFromType() {
        return HolderCreator.PostFromType.FROM_RECOMMEND;
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bindWithNavTag(posts.get(position), navigatorTag);
    }

    /**
     * fromHead: the posts go before the ones shown (a refresh), else after them.
     */
    void addItems(List<PostVisitable> items, boolean fromHead) {
        // A head insert goes through insertPosts with false as its second argument; tail loads use
        // the same path as appendItems.
        if (fromHead) {
            insertPosts(items, false);
        } else {
            appendPosts(items);
        }
    }

    void appendItems(List<PostVisitable> items) {
        appendPosts(items);
    }

    List<PostVisitable> getItems() {
        return getPosts();
    }

    PostVisitable getItem(int position) {
        return getPost(position);
    }

    void hidePost(long postId) {
        removePostsById(postId);
    }

    /**
     * Same removal as hidePost: every post with this id leaves the list.
     */
    void deletePost(long postId) {
        removePostsById(postId);
    }

    void hideTopic(long topicId) {
        // Walks from the end, so removing index i shifts only entries already checked. For
        // example, with topics [5, 7, 5] and topicId 5, index 2 goes and then index 0, each with
        // its own removal notice.
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).getTopicId() == topicId) {
                posts.remove(i);
                notifyItemRemoved(i);
            }
        }
    }
}
