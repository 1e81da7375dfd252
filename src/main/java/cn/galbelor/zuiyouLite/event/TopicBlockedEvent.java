/*
 * Carries the id of the blocked topic.
 */
package cn.galbelor.zuiyouLite.event;

public class TopicBlockedEvent {
    public long topicId;

    public TopicBlockedEvent(long tid) {
        this.topicId = tid;
    }
}
