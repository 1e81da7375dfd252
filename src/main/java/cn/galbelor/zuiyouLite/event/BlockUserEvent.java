/*
 * Carries the member id and whether that member is now blocked, both set by the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class BlockUserEvent {
    public boolean blocked;
    public long memberId;

    public BlockUserEvent(long memberId, boolean blocked) {
        this.blocked = blocked;
        this.memberId = memberId;
    }
}
