/*
 * The reply of calls whose data the app does not read (follow, delete, cancel, block, push bind).
 */
package cn.galbelor.zuiyouLite.json;

public class EmptyJson {
}
