/*
 * Carries the id of the post marked not interesting.
 */
package cn.galbelor.zuiyouLite.event;

public class PostBlockedEvent {
    public long postId;

    public PostBlockedEvent(long pid) {
        this.postId = pid;
    }
}
