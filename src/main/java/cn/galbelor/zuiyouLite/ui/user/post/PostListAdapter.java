/*
 * Specializes the shared post list adapter for member post lists; the post source type comes from
 * the member type given at construction.
 */
package cn.galbelor.zuiyouLite.ui.user.post;

import android.app.Activity;

import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;

public class PostListAdapter extends cn.galbelor.zuiyouLite.ui.postlist.PostListAdapter {
    private FragmentPostList.MemberDetailType memberType;

    PostListAdapter(Activity activity, FragmentPostList.MemberDetailType memberType) {
        super(activity);
        this.memberType = memberType;
    }

    @Override
    public HolderCreator.PostFromType getFromType() {
        return memberType.fromType;
    }

    /**
     * Notifies only when posts is non-null and not already empty, so only a real change redraws
     * the list.
     */
    void clearPosts() {
        if (posts != null && !posts.isEmpty()) {
            posts.clear();
            notifyDataSetChanged();
        }
    }
}
