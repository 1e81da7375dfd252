/*
 * Mutable holder for a push on/off flag, a vibrate flag and a count.
 */
package cn.galbelor.zuiyouLite.push.data;

public class PushOptions {

    public boolean enabled;
    public boolean vibrate;
    public int count;

}
