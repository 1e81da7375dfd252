package cn.galbelor.zuiyouLite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.galbelor.zuiyouLite.common.config.AppServices;

import java.util.concurrent.Callable;

/** Waits for work that the app does on its background threads and hands to the main looper. */
public final class Await {

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The start registers a guest; a sign-in made before that reply would be overwritten by it. */
    public static void guestRegistration() throws Exception {
        until(() -> AppServices.getUserState().getToken() != null);
    }
}
