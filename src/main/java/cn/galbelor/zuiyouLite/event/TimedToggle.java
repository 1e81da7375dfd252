/*
 * Holds a timestamp and an enabled flag, both set by the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class TimedToggle {
    public long timestamp;
    public boolean enabled;

    public TimedToggle(long timestamp, boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}
