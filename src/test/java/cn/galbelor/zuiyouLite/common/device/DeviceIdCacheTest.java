/*
 * Checks that DeviceIdCache makes a non-empty id once and then returns the same id from memory and
 * after restart. restart nulls the private static cachedDeviceId by reflection, so the next read
 * must come from storage. An id set with updateDeviceId replaces the stored one and also survives
 * a restart.
 */
package cn.galbelor.zuiyouLite.common.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdCacheTest {

    /** What a new process sees: nothing cached in memory. */
    private static void restart() throws Exception {
        Field field = DeviceIdCache.class.getDeclaredField("cachedDeviceId");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void deviceIdIsMadeOnceAndReadBackAfterRestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        restart();
        // Nothing is in memory after the reset, so this first call creates the id.
        String id = DeviceIdCache.getCachedDeviceId(context);
        assertFalse(TextUtils.isEmpty(id));
        // The second read in the same run returns the id held in memory.
        assertEquals(id, DeviceIdCache.getCachedDeviceId(context));

        restart();
        assertEquals(id, DeviceIdCache.getCachedDeviceId(context));

        DeviceIdCache.updateDeviceId(context, "server-given");
        restart();
        assertEquals("server-given", DeviceIdCache.getCachedDeviceId(context));
    }
}
