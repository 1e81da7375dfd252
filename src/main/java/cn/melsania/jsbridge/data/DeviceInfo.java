/*
 * Holds only the bridge action name getDeviceInfo, with no payload fields.
 */
package cn.melsania.jsbridge.data;

public class DeviceInfo {

    public static final String ACTION = "getDeviceInfo";
}
