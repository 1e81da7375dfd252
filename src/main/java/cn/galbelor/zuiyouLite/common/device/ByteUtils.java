/*
 * Integer helpers for building device ids: packing an int big-endian into four bytes, and a string
 * hash with multiplier 31.
 */
package cn.galbelor.zuiyouLite.common.device;

public class ByteUtils {

    /**
     * For example, 258 gives {0,0,1,2}. Negative input still gives its two's-complement bytes,
     * because >> is arithmetic and x % 256 agrees with the byte cast modulo 256, so -1 gives four
     * 0xFF bytes.
     */
    public static byte[] toBytes(int x) {
        byte[] b = new byte[4];
        b[3] = (byte) (x % 256);
        x = x >> 8;
        b[2] = (byte) (x % 256);
        x = x >> 8;
        b[1] = (byte) (x % 256);
        x = x >> 8;
        b[0] = (byte) (x % 256);
        return b;
    }

    /**
     * Null or empty input gives 0. For "ab" the result is 31*97+98 = 3105, and long strings wrap
     * on int overflow without error.
     */
    public static int hashString(String s) {
        int h = 0;
        if ((s != null) && (s.length() > 0)) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                h = 31 * h + chars[i];
            }
        }
        return h;
    }

}
