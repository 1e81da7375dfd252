/*
 * Carries the id of the reported post.
 */
package cn.galbelor.zuiyouLite.event;

public class PostReportedEvent {
    public long postId;

    public PostReportedEvent(long pid) {
        this.postId = pid;
    }
}
