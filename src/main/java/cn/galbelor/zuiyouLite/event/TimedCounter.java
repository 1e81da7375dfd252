/*
 * Holds a timestamp and an int count, both set by the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class TimedCounter {
    public long timestamp;
    public int count;

    public TimedCounter(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
