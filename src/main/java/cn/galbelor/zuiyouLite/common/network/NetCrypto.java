/*
 * Signs request bodies through a native library that is loaded and initialised once, when the
 * class loads.
 */
package cn.galbelor.zuiyouLite.common.network;

public class NetCrypto {

    static {
        System.loadLibrary("net_crypto");
        native_init();
    }

    // Appends the native signature of body to url as the "sign" query parameter
    public static String signUrl(String url, String body) {
        // Bytes come from the platform default charset; "a?x=1" becomes "a?x=1&sign=S".
        String sign = generateSign(body.getBytes());
        return url + (url.contains("?") ? "&sign=" + sign : ("?sign=" + sign));
    }


    private static native void native_init();
    public static native String generateSign(byte[] data);
}
