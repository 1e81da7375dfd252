/*
 * Fills the data, media and temp cache directories from PathManager with files of set sizes and
 * modification times, then runs StartupTasks.clearCacheAsync and checks which files remain. trim
 * reads the private static sizeTracker field by reflection: it is non-null while a trimming run is
 * in progress. The loop idles the main looper so the end-of-run message is handled, and it gives
 * up after 500 rounds of 10 ms, about five seconds. A run that never ends fails the assertions
 * instead of hanging the test.
 */
package cn.galbelor.zuiyouLite.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class StartupTasksTest {

    /**
     * 1024 × 1024 = 1,048,576 bytes.
     */
    private static final long MB = 1024 * 1024;

    private static File cacheFile(String dir, String name, long size, long modified) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing any data to it.
            raf.setLength(size);
        }
        // These times set the oldest-first order: a is the oldest file, c the newest.
        file.setLastModified(modified);
        return file;
    }

    private static void trim() throws Exception {
        StartupTasks.clearCacheAsync();
        // the trimming runs on AsyncTask's pool; its end is posted to the main looper
        for (int i = 0; i < 500 && tracking(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean tracking() throws Exception {
        java.lang.reflect.Field field = StartupTasks.class.getDeclaredField("sizeTracker");
        field.setAccessible(true);
        return field.get(null) != null;
    }

    @Test
    public void cacheOfHundredMegabytesIsTrimmedOldestFirstToFifty() throws Exception {
        PathManager paths = AppServices.getPathManager();
        File oldest = cacheFile(paths.getDataCacheDir(), "a", 45 * MB, 1000_000L);
        File middle = cacheFile(paths.getMediaCacheDir(), "b", 40 * MB, 2000_000L);
        File newest = cacheFile(paths.getTempDir(), "c", 40 * MB, 3000_000L);
        // 45 + 40 + 40 = 125 MB across the three directories.
        assertEquals(125 * MB, StartupTasks.getCacheSize());

        trim();

        // Trace: removing a (45) leaves 80 MB, still above 50, so b (40) goes as well and 40 MB
        // remain with c.
        assertFalse(oldest.exists());
        assertFalse(middle.exists());
        assertTrue(newest.exists());
        assertEquals(40 * MB, StartupTasks.getCacheSize());

        // below 100 MB nothing goes, however old
        File older = cacheFile(paths.getDataCacheDir(), "d", 50 * MB, 500_000L);
        // Now 50 + 40 = 90 MB, which is under 100 MB, so nothing is removed even though d is the
        // oldest file.
        trim();
        assertTrue(older.exists());
        assertTrue(newest.exists());
    }
}
