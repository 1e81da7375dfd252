/*
 * Holds only the bridge action name bindAliPay, with no payload fields.
 */
package cn.melsania.jsbridge.data;

public class BindAliPay {

    public static final String ACTION = "bindAliPay";

}
