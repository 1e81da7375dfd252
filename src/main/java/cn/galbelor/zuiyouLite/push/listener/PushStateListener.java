/*
 * Told on the main thread when the chat sessions that ChatSessionManager keeps have changed.
 */
package cn.galbelor.zuiyouLite.push.listener;

public class PushStateListener {
    public void onStateChanged() {
    }
}
