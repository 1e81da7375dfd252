/*
 * Holds only the bridge action name login, with no payload fields.
 */
package cn.melsania.jsbridge.data;

public class Login {

    public static final String ACTION = "login";
}
