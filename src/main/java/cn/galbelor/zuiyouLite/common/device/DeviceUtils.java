/*
 * Produces device identifier strings. It returns the telephony device id when it can be read,
 * otherwise a random Base64 id built from clock values and random ints, plus a separate random
 * UUID string.
 */
package cn.galbelor.zuiyouLite.common.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Random;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Any exception while reading the telephony id, such as a missing permission, is swallowed. A
     * null context, a null manager or an empty id all fall back to generateRandomId, so the result
     * is never empty.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateRandomId();
        }
        return deviceId;
    }

    public static String generateRandomId() {
        // Fills 16 big-endian bytes: 0–3 hold seconds since the epoch, 4–7 the low 32 bits of
        // nanoTime, and 8–15 two random ints. Base64 of 16 bytes is 24 characters ending in "==".
        byte[] did = new byte[16];
        int sec = (int) (System.currentTimeMillis() / 1000);
        int ns = (int) System.nanoTime();
        int rand1 = (new Random()).nextInt();
        int rand2 = (new Random()).nextInt();
        byte[] temp;
        temp = ByteUtils.toBytes(sec);
        System.arraycopy(temp, 0, did, 0, 4);
        temp = ByteUtils.toBytes(ns);
        System.arraycopy(temp, 0, did, 4, 4);
        temp = ByteUtils.toBytes(rand1);
        System.arraycopy(temp, 0, did, 8, 4);
        temp = ByteUtils.toBytes(rand2);
        System.arraycopy(temp, 0, did, 12, 4);
        String result = Base64.encodeToString(did, Base64.NO_WRAP);
        if (result != null && result.endsWith("\n")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid == null ? null : uuid.toString();
    }

}
