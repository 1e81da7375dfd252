/*
 * Stand-in for Alibaba's feedback SDK, which no registry serves and whose screens talk to an outside
 * service. It keeps what the app sets; the feedback screen can't be had here, so opening it tells
 * the error callbacks, and there are never unread replies.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each setter only keeps its value in a static field that nothing here reads again, while the real
 * SDK applies these settings to its feedback screen.
 */
public class FeedbackAPI {

    private static Application application;
    private static final List<FeedbackErrorCallback> errorCallbacks = new ArrayList<>();
    private static final List<Callable> leaveCallbacks = new ArrayList<>();
    private static IActivityCallback activityCallback;
    private static JSONObject appExtInfo;
    private static boolean translucent;
    private static int backIcon;
    private static float historyTextSize;
    private static int titleBarHeight;

    /**
     * The appKey and appSecret are ignored here, though the real SDK needs them to reach its
     * service.
     */
    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        errorCallbacks.add(callback);
    }

    public static void addLeaveCallback(Callable callback) {
        leaveCallbacks.add(callback);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setHistoryTextSize(float size) {
        historyTextSize = size;
    }

    public static void setTitleBarHeight(int height) {
        titleBarHeight = height;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(0);
    }

    public static void openFeedbackActivity() {
        if (application == null) return;
        for (FeedbackErrorCallback callback : errorCallbacks) {
            callback.onError(application, "feedback service unavailable", ErrorCode.NOT_INITIALIZED);
        }
    }
}
