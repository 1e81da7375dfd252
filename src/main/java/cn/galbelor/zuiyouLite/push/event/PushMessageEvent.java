/*
 * Posted on the EventBus when a push message arrives, whatever its kind.
 */
package cn.galbelor.zuiyouLite.push.event;

import cn.melsania.push.PushMessage;

public class PushMessageEvent {
    public final PushMessage message;

    public PushMessageEvent(PushMessage message) {
        this.message = message;
    }
}
