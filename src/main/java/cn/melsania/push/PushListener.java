/*
 * Callback for delivered push message text and for numeric error codes.
 */
package cn.melsania.push;

public interface PushListener {

    void onMessage(String message);

    void onErrorCode(int code);
}
