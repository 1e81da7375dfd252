/*
 * Carries the long passed in as pid in its value field.
 */
package cn.galbelor.zuiyouLite.event;

public class PostBlockedEvent {
    public long value;

    public PostBlockedEvent(long pid) {
        this.value = pid;
    }
}
