/*
 * Carries the long passed in as tid in its value field.
 */
package cn.galbelor.zuiyouLite.event;

public class TopicBlockedEvent {
    public long value;

    public TopicBlockedEvent(long tid) {
        this.value = tid;
    }
}
