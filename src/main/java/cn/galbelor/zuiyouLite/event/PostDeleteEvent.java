/*
 * Carries the id of the deleted post.
 */
package cn.galbelor.zuiyouLite.event;

public class PostDeleteEvent {
    public long postId;

    public PostDeleteEvent(long pid) {
        this.postId = pid;
    }
}
