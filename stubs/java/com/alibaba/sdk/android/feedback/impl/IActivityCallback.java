/*
 * Stand-in for Alibaba's feedback SDK (see FeedbackAPI): told when the feedback screen is created.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;

public interface IActivityCallback {
    void onCreate(Activity activity);
}
