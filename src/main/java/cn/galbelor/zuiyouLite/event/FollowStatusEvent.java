/*
 * Posted when the user follows or unfollows a member; carries the member id and the new state.
 */
package cn.galbelor.zuiyouLite.event;

public class FollowStatusEvent {
    public long memberId;
    public boolean followed;

    public FollowStatusEvent(long memberId, boolean followed) {
        this.memberId = memberId;
        this.followed = followed;
    }
}
