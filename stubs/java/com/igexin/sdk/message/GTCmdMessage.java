/*
 * Stand-in for the Getui SDK's command result: the ids and the action code.
 */
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private int action;

    public GTCmdMessage(String appid, String clientId, int action) {
        super(appid, null, null, null, clientId);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
