/*
 * Stand-in for the Getui SDK's UnBindAlias command result: its serial number and result code.
 */
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public UnBindAliasCmdMessage(String appid, String clientId, String sn, String code) {
        super(appid, clientId, 10011);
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
