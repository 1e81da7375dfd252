/*
 * Builds post list holders and answers list-type questions for them. createHolder maps a view type
 * number to a layout and a holder class, falling back to the normal layout. The PostFromType
 * passed along tells the holder which list it belongs to. The static helpers give that list type's
 * header button, tracking tag, own-list test and recommend test, plus a topic link span and
 * recycled pool sizes.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostContentView;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostMemberView;

public class HolderCreator {

    /**
     * Identifies which screen a list belongs to. BaseViewHolder passes fromValue along with follow
     * and operate actions.
     */
    public enum PostFromType {
        FROM_RECOMMEND("index"), //主页推荐
        FROM_TOPIC("topicdetail"), //话题推荐
        FROM_DETAIL("detail"), //帖子详情
        FROM_MY_POST(""), //我的作品
        FROM_MY_LIKED_POST(""), //我的收藏
        FROM_USER_POST(""), //用户发布的作品
        FROM_NOTIFY("notify"), //消息列表
        FROM_USER_LIKED_POST(""), //用户点赞的作品
        FROM_SEARCH(""); //搜索

        public String fromValue;

        PostFromType(String fromValue) {
            this.fromValue = fromValue;
        }
    }

    public static BaseViewHolder createHolder(Activity activity, ViewGroup parent, int viewType, PostFromType fromType) {
        PostViewHolder holder;
        // Keys are the adapter's getItemViewType values: 12 one image, 11 one video, 13 gif and 14
        // gif video. Any other value, such as 1, gets the normal layout.
        switch (viewType) {
            case 12:
                holder = createOneImageHolder(activity, parent, fromType);
                break;
            case 11:
                holder = createOneVideoHolder(activity, parent, fromType);
                break;
            case 13:
                holder = createGifHolder(activity, parent, fromType);
                break;
            case 14:
                holder = createGifVideoHolder(activity, parent, fromType);
                break;
            default:
                holder = createNormalHolder(activity, parent, fromType);
                break;
        }
        return holder;
    }

    private static PostViewHolderGifVideo createGifVideoHolder(Activity activity, ViewGroup parent, HolderCreator.PostFromType fromType) {
        // parent supplies layout params, but attachToRoot is false because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_post_item_gif_video, parent, false);
        return new PostViewHolderGifVideo(view, activity, fromType);
    }

    private static PostViewHolderNormal createNormalHolder(Activity activity, ViewGroup parent, HolderCreator.PostFromType fromType) {
        return new PostViewHolderNormal(LayoutInflater.from(activity).inflate(R.layout.layout_post_item_normal, parent, false), activity, fromType);
    }

    private static PostViewHolderGif createGifHolder(Activity activity, ViewGroup parent, HolderCreator.PostFromType fromType) {
        return new PostViewHolderGif(LayoutInflater.from(activity).inflate(R.layout.layout_post_item_gif, parent, false), activity, fromType);
    }

    private static PostViewHolderOneVideo createOneVideoHolder(Activity activity, ViewGroup parent, HolderCreator.PostFromType fromType) {
        return new PostViewHolderOneVideo(LayoutInflater.from(activity).inflate(R.layout.layout_post_item_video, parent, false), activity, fromType);
    }

    private static PostViewHolderOneImage createOneImageHolder(Activity activity, ViewGroup parent, HolderCreator.PostFromType fromType) {
        return new PostViewHolderOneImage(LayoutInflater.from(activity).inflate(R.layout.layout_post_item_one_image, parent, false), activity, fromType);
    }

    public static void setupRecycledPool(RecyclerView recyclerView) {
        // Keeps up to 6 spare holders each for types 1, 13, 12 and 11. Type 14 and all others keep
        // the pool's default limit.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 6);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(13, 6);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(12, 6);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(11, 6);
    }

    static PostMemberView.ViewType getMemberViewType(PostFromType fromType, boolean isFollowing, long posterId) {
        // Stays null for every list type not handled below, and for the current user's own posts
        // on recommend and detail lists.
        PostMemberView.ViewType vType = null;
        switch (fromType) {
            // Recommend rows get DELETE, which opens the dislike dialog, only for other users'
            // posts.
            case FROM_RECOMMEND:
                //主页的列表
                if (posterId != AppServices.getUserState().getUserId())
                    vType = PostMemberView.ViewType.DELETE;
                break;
            case FROM_TOPIC: //话题的列表
                vType = PostMemberView.ViewType.MORE;
                break;
            // Detail rows get FOLLOW or CANCEL_FOLLOW from the current follow state, again not for
            // the user's own post.
            case FROM_DETAIL:
                //帖子详情
                if (posterId != AppServices.getUserState().getUserId())
                    vType = isFollowing
                            ? PostMemberView.ViewType.CANCEL_FOLLOW
                            : PostMemberView.ViewType.FOLLOW;
                break;
        }
        return vType;
    }

    static boolean isFromRecommend(PostFromType fromType) {
        return fromType.equals(PostFromType.FROM_RECOMMEND);
    }

    static PostContentView.LinkSpan createTopicSpan(String text, int begin, View.OnClickListener listener) {
        // Example: text "funny" with begin 4 gives the span text " #funny#", with begin passed
        // unchanged and the fixed opaque colour 0xFF149EEF.
        return new PostContentView.LinkSpan(begin, " #" + text + "#", 0xFF149EEF, listener);
    }

    /**
     * These four lists show one user's posts, where the avatar opens the post rather than the
     * profile.
     */
    static boolean isOwnPostList(PostFromType fromType) {
        return fromType.equals(PostFromType.FROM_MY_POST)
                || fromType.equals(PostFromType.FROM_MY_LIKED_POST)
                || fromType.equals(PostFromType.FROM_USER_POST)
                || fromType.equals(PostFromType.FROM_USER_LIKED_POST);
    }

    static String getSourceTag(HolderCreator.PostFromType fromType) {
        // The my posts, my likes, notify and search lists get null.
        String sourceTag = null;
        switch (fromType) {
            case FROM_RECOMMEND:
                sourceTag = "home_tab";
                break;
            case FROM_TOPIC:
                sourceTag = "topic_tab";
                break;
            case FROM_DETAIL:
                sourceTag = "post_detail";
                break;
            case FROM_USER_POST: //用户发布的作品
            case FROM_USER_LIKED_POST:
                sourceTag = "member_detail";
                break;
        }
        return sourceTag;
    }
}
