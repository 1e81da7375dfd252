package cn.galbelor.zuiyouLite.common.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备唯一标识缓存，优先读取已保存的标识，其次使用生成的uuid，均失败时使用兼容方案生成唯一标识。
 */
public class DeviceIdCache {
    /**
     * Key for the HMAC-SHA1 that signs the legacy id; getBytes() encodes it with the platform
     * default charset.
     */
    private static final String RNG_KEY = "YOUR_HMAC_KEY";

    private static String cachedDeviceId;

    /**
     * Double-checked lazy build: the outer test skips the lock once a value exists, and only the
     * first caller's context is used. A null result is not kept, so the next call builds again.
     */
    public static String getCachedDeviceId(Context context) {
        if (cachedDeviceId == null) {
            synchronized (DeviceIdCache.class) {
                if (cachedDeviceId == null) {
                    cachedDeviceId = buildDeviceId(context);
                }
            }
        }
        return cachedDeviceId;
    }

    /**
     * Replaces the device id, in memory and in the store, with one that the server gave.
     */
    public static synchronized void updateDeviceId(Context context, String deviceId) {
        cachedDeviceId = deviceId;
        DeviceStore.saveDeviceId(context, deviceId);
    }

    private static String cachedSecondaryId;

    public static String getCachedSecondaryId(Context context) {
        if (cachedSecondaryId == null) {
            synchronized (DeviceIdCache.class) {
                if (cachedSecondaryId == null) {
                    cachedSecondaryId = buildSecondaryId(context);
                }
            }
        }
        return cachedSecondaryId;
    }

    /**
     * Tries the stored id first, then a fresh UUID, then the legacy id, and falls back to a random
     * id if the legacy build throws. The result is always saved, even when it came from the store
     * unchanged, so later launches read the same value.
     */
    private static String buildDeviceId(Context context) {
        String deviceId = DeviceStore.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.generateUuid();
        }

        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = buildLegacyId(context);
            } catch (Exception e) {
                deviceId = DeviceUtils.generateRandomId();
            }
        }
        DeviceStore.saveDeviceId(context, deviceId);
        return deviceId;
    }

    /**
     * Falls back to DeviceUtils.getDeviceId when nothing is stored, and saves whatever that
     * returns.
     */
    private static String buildSecondaryId(Context context) {
        String secondaryId = DeviceStore.getSecondaryId(context);
        if (TextUtils.isEmpty(secondaryId)) {
            secondaryId = DeviceUtils.getDeviceId(context);
        }
        DeviceStore.saveSecondaryId(context, secondaryId);
        return secondaryId;
    }

    /**
     * Writes 18 bytes: 4 of seconds, 4 random, the bytes 3 and 0, 4 of hashString over
     * DeviceUtils.getDeviceId, then 4 check bytes. Eighteen bytes encode to 24 Base64 characters
     * with no padding. Any exception goes up to buildDeviceId, which uses generateRandomId
     * instead.
     */
    private static String buildLegacyId(Context context) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] temp;
        int sec = (int) (System.currentTimeMillis() / 1000);
        int rand = (new Random()).nextInt();
        temp = ByteUtils.toBytes(sec);
        os.write(temp, 0, 4);
        temp = ByteUtils.toBytes(rand);
        os.write(temp, 0, 4);

        os.write(3);
        os.write(0);

        int idHashCode = ByteUtils.hashString(DeviceUtils.getDeviceId(context));
        temp = ByteUtils.toBytes(idHashCode);
        os.write(temp, 0, 4);

        // The check bytes are the hashString of the Base64 HMAC over only the 14 bytes written
        // before them, packed as 4 big-endian bytes.
        temp = ByteUtils.toBytes(ByteUtils.hashString(hmacSha1(os.toByteArray())));
        os.write(temp);

        return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns the Base64 HMAC-SHA1 of data; the 20-byte MAC encodes to 28 characters. An
     * unsupported algorithm or key throws, and the caller handles that.
     */
    private static String hmacSha1(byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec signingKey = new SecretKeySpec(RNG_KEY.getBytes(), mac.getAlgorithm());
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data);
        return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
    }
}
