/*
 * Posted after a post is shared; carries the post id and its new share count.
 */
package cn.galbelor.zuiyouLite.event;

public class PostShareCountEvent {
    public long postId;
    public int shareCount;

    public PostShareCountEvent(long postId, int shareCount) {
        this.postId = postId;
        this.shareCount = shareCount;
    }
}
