/*
 * Stand-in for the Getui SDK's SetTag command result: its serial number and result code.
 */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public SetTagCmdMessage(String appid, String clientId, String sn, String code) {
        super(appid, clientId, 10009);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
