/*
 * Holds a timestamp and an enabled flag, both set by the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class BlockUserEvent {
    public boolean enabled;
    public long timestamp;

    public BlockUserEvent(long timestamp, boolean enabled) {
        this.enabled = enabled;
        this.timestamp = timestamp;
    }
}
