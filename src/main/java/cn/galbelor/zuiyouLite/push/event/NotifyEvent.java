/*
 * Posted on the EventBus when a push tells of a new notification.
 */
package cn.galbelor.zuiyouLite.push.event;

public class NotifyEvent {
}
