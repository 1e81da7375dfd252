/*
 * Carries the id of the deleted comment.
 */
package cn.galbelor.zuiyouLite.event;

public class DeleteCommentEvent {
    public long commentId;

    public DeleteCommentEvent(long cid) {
        this.commentId = cid;
    }
}
