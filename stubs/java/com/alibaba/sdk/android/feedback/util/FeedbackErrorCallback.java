/*
 * Stand-in for Alibaba's feedback SDK (see FeedbackAPI): told when the feedback screen fails.
 */
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String errMessage, ErrorCode code);
}
