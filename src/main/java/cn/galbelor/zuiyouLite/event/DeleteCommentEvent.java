/*
 * Carries the long passed in as cid in its value field.
 */
package cn.galbelor.zuiyouLite.event;

public class DeleteCommentEvent {
    public long value;

    public DeleteCommentEvent(long cid) {
        this.value = cid;
    }
}
