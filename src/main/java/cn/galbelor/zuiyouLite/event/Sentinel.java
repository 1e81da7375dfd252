/*
 * Empty class with no fields or methods; instances carry no data.
 */
package cn.galbelor.zuiyouLite.event;

public class Sentinel {
}
