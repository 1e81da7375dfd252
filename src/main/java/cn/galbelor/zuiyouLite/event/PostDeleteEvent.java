/*
 * Carries the long passed in as pid in its value field.
 */
package cn.galbelor.zuiyouLite.event;

public class PostDeleteEvent {
    public long value;

    public PostDeleteEvent(long pid) {
        this.value = pid;
    }
}
