/*
 * Detects the vendor ROM from system properties and gives an estimated screen notch height. Most
 * checks go through hasSystemProperty, which runs getprop once per key and caches whether the
 * property is present as 999 or -999 in a static map. Later calls therefore do not start another
 * process. Flyme is detected through MzSystemUtils using the same cache, with the context from
 * setContext or, if none was set, the current application found by reflection. getNotchHeight
 * checks vivo, then EMUI, then OPPO, and reports 32dp when that vendor's notch check passes,
 * otherwise 0.
 */
package cn.melsania.rom;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.galbelor.base.util.DensityUtil;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DisplayUtil {
    /**
     * Set through setContext or filled lazily by getContext; it stays null if reflection fails.
     */
    private static Context context;
    // 缓存值：999 表示属性存在，-999 表示不存在
    private static final HashMap<String, Integer> propertyCache = new HashMap<>();

    public static void setContext(Context context) {
        DisplayUtil.context = context;
    }

    public static Context getContext() {
        if(context == null) {
            try {
                // Calls ActivityThread.currentApplication by reflection; any failure is swallowed
                // and null is returned.
                context = (Context) Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication").invoke(null);
            } catch (Exception e) {
            }
        }

        return context;
    }

    public static boolean isEmui() {
        return hasSystemProperty("ro.build.version.emui");
    }

    public static boolean isMiui() {
        // MIUI counts as detected if either of the two properties is present.
        return hasSystemProperty("ro.miui.ui.version.code") || hasSystemProperty("ro.miui.ui.version.name");
    }

    public static boolean isVivo() {
        return hasSystemProperty("ro.vivo.os.version");
    }

    public static boolean isOppo() {
        return hasSystemProperty("ro.build.version.opporom");
    }

    public static boolean isFlyme() {
        // Cached under a property name even though the answer comes from MzSystemUtils, not from
        // getprop.
        Integer flymeCache = propertyCache.get("ro.flyme.ui.version");
        if (flymeCache != null) {
            if (flymeCache == 999) {
                return true;
            }
            if (flymeCache == -999) {
                return false;
            }
        }
        if (MzSystemUtils.isMeizu(getContext())) {
            propertyCache.put("ro.flyme.ui.version", 999);
            return true;
        }
        propertyCache.put("ro.flyme.ui.version", -999);
        return false;
    }

    private static boolean hasSystemProperty(String key) {
        Integer hasProperty = propertyCache.get(key);
        if (hasProperty != null) {
            if (hasProperty == 999) {
                return true;
            }
            if (hasProperty == -999) {
                return false;
            }
        }
        // An empty first line and a failed read (null) are both cached as -999, so a failed read
        // is remembered for the rest of the process.
        if (TextUtils.isEmpty(readSystemProperty(key))) {
            propertyCache.put(key, -999);
            return false;
        }
        propertyCache.put(key, 999);
        return true;
    }

    private static String readSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;

        try {
            // Runs getprop as a separate process and keeps only the first line of its output.
            Process process = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            return line;
        } catch (Exception e) {
            Log.e("ROM", "Unable to read prop " + propName, e);
        } finally {
            if(input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Reached only after an exception.
        return null;
    }

    public static boolean isFtFeatureSupported(Context context) {
        boolean result = false;

        try {
            // If the class or method is missing, the exception is caught and the result stays
            // false.
            Class featureClass = context.getClassLoader().loadClass("android.util.FtFeature");
            Method mtd = featureClass.getMethod("isFeatureSupport");
            result = (Boolean) mtd.invoke(featureClass, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasHuaweiNotch(Context context) {
        boolean result = false;

        try {
            Class notchClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // A static method, so the class object passed to invoke is ignored as receiver; any
            // failure leaves false.
            result = ((Boolean)notchClass.getMethod("hasNotchInScreen").invoke(notchClass, new Object[0])).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getNotchHeight(Context context) {
        int height = 0;

        // The order matters: a device with the vivo property is never checked for EMUI or OPPO,
        // and any exception leaves the height at 0.
        try {
            if(isVivo()) {
                if(isFtFeatureSupported(context)) {
                    height = DensityUtil.dpToPx(32.0F);
                }
            } else if(isEmui()) {
                if(hasHuaweiNotch(context)) {
                    height = DensityUtil.dpToPx(32.0F);
                }
            } else if(isOppo() && hasOppoNotch(context)) {
                height = DensityUtil.dpToPx(32.0F);
            }
        } catch (Exception e) {
        }

        return height;
    }
}
