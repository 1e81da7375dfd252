/*
 * Posted when the user follows or unfollows a topic; carries the topic id and the new state.
 */
package cn.galbelor.zuiyouLite.event;

public class TopicFollowEvent {
    public long topicId;
    public boolean followed;

    public TopicFollowEvent(long topicId, boolean followed) {
        this.topicId = topicId;
        this.followed = followed;
    }
}
