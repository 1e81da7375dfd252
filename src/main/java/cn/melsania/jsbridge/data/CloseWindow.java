/*
 * Holds only the bridge action name closeWindow, with no payload fields.
 */
package cn.melsania.jsbridge.data;

public class CloseWindow {

    public static final String ACTION = "closeWindow";
}
