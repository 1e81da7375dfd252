/*
 * Stand-in for the Getui SDK's feedback command result.
 */
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private String taskId;
    private String actionId;
    private String result;
    private long timeStamp;

    /**
     * Values are fixed here at construction, where the Getui SDK's class offers setters.
     */
    public FeedbackCmdMessage(String appid, String clientId, String taskId, String actionId, String result, long timeStamp) {
        super(appid, clientId, 10006);
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
