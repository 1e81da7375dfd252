/*
 * Stand-in for Alibaba's feedback SDK (see FeedbackAPI): why the feedback screen failed.
 */
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    NOT_INITIALIZED
}
