/*
 * Carries the long passed in as pid in its value field.
 */
package cn.galbelor.zuiyouLite.event;

public class PostReportedEvent {
    public long value;

    public PostReportedEvent(long pid) {
        this.value = pid;
    }
}
