/*
 * Stand-in for Alibaba's feedback SDK (see FeedbackAPI): receives the count of unread replies.
 */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String msg);
}
