/*
 * Stand-in for the Getui SDK's BindAlias command result: its serial number and result code.
 */
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public BindAliasCmdMessage(String appid, String clientId, String sn, String code) {
        super(appid, clientId, 10010);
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
