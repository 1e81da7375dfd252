/*
 * Base holder for post list rows: binds the shared text block, opens the post detail page on click
 * and leaves media binding, autoplay and stopping to subclasses. toPostData is the entry point: it
 * accepts only a PostDataBean, binds text then media, and clears the creation time on the
 * recommend feed. A click on a single-video post that is already playing passes its playback
 * position on to the detail page.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoSimplePlayer;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.postdetail.PostDetailActivity;
import cn.galbelor.zuiyouLite.ui.postlist.weight.PostContentView;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;

public abstract class PostViewHolder extends BaseViewHolder {

    @BindView(R.id.post_holder_content_view)
    PostContentView postContentView;

    PostViewHolder(View itemView, Activity activity, HolderCreator.PostFromType type) {
        super(itemView, activity, type);
    }

    @Override
    protected PostDataBean toPostData(PostVisitable postVisitable) {
        PostDataBean postData = null;
        // Other PostVisitable kinds return null and bind nothing.
        if (postVisitable != null && postVisitable instanceof PostDataBean) {
            final PostDataBean bean = (PostDataBean) postVisitable;
            postData = bean;
            bindContent(bean);
            bindMedia(bean);
            // On the recommend feed the bean's own createTime is overwritten with 0, so anything
            // else reading the same bean later sees 0.
            bean.createTime = HolderCreator.isFromRecommend(fromType) ? 0 : bean.createTime;
        }

        return postData;
    }

    private void bindContent(final PostDataBean bean) {
        // Empty text hides the view. Outside the detail page a click opens the detail, while a
        // long click always opens the menu. The topic span is left out on the topic page, and
        // elsewhere bean.topic must be non-null.
        if (bean == null || TextUtils.isEmpty(bean.content)) {
            postContentView.setVisibility(View.GONE);
        } else {
            postContentView.setVisibility(View.VISIBLE);
            postContentView.setContent(bean.content, !fromType.equals(HolderCreator.PostFromType.FROM_DETAIL), 8,
                    new PostContentView.ContentClickListener() {
                        @Override
                        public void onContentClick() {
                            if (!fromType.equals(HolderCreator.PostFromType.FROM_DETAIL)) {
                                onPostClick(bean);
                            }

                        }

                        @Override
                        public void onContentLongClick() {
                            showMoreMenu(bean);
                        }
                    },
                    fromType.equals(HolderCreator.PostFromType.FROM_TOPIC) ? null
                            : HolderCreator.createTopicSpan(bean.topic.topicName, bean.content.length(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TopicDetailActivity.start(activity, bean.topic, bean.topic.topicID, bean.postId, fromType.fromValue);
                                }
                            }));
        }
    }


    @Override
    protected void onPostClick(PostDataBean data) {
        // Already on the detail page, a click does nothing.
        if (!(itemView.getContext() instanceof PostDetailActivity)) {
            // The position is handed over only when the post has exactly one image, it is a video,
            // and the current player is a JZVideoSimplePlayer whose U equals that image id; every
            // other case opens the detail page from the start.
            if (data.images != null && data.images.size() == 1 && data.images.get(0).imageIsVideo() && JZVideoPlayerManager.getCurrentJzvd() != null) {
                // 正在播放的就是该视频时，带上当前播放进度
                if (JZVideoPlayerManager.getCurrentJzvd() instanceof JZVideoSimplePlayer
                        && ((JZVideoSimplePlayer) JZVideoPlayerManager.getCurrentJzvd()).U == data.images.get(0).id) {
                    long playingPosition = JZMediaManager.instance().jzMediaInterface.getCurrentPosition();
                    PostDetailActivity.startWithPosition(activity, data, data.postId, fromType.fromValue, playingPosition);
                } else {
                    PostDetailActivity.start(activity, data, data.postId, fromType.fromValue);
                }
            } else {
                PostDetailActivity.start(activity, data, data.postId, fromType.fromValue);
            }
        }
    }

    /**
     * 由子类绑定帖子的图片或视频
     */
    public abstract void bindMedia(PostDataBean postDataBean);

    /**
     * 条目进入可见区域时由子类开始自动播放
     */
    public abstract void autoPlay(PostDataBean postDataBean);

    /**
     * Counterpart of autoPlay, for subclasses to halt their own playback.
     */
    public abstract void stopPlay(PostDataBean postData);

}
