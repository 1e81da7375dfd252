/*
 * Holds only the bridge action name networkTestInfo, with no payload fields.
 */
package cn.melsania.jsbridge.data;

public class NetworkTestInfo {

    public static final String ACTION = "networkTestInfo";
}
