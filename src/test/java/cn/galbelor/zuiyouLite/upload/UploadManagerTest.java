package cn.galbelor.zuiyouLite.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.api.ApiUrlUtils;
import cn.galbelor.zuiyouLite.data.LocalMedia;
import cn.galbelor.zuiyouLite.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    private static StandInServer server;
    /**
     * Single slot that the callbacks write into, since anonymous classes cannot assign locals.
     * JUnit creates a new instance for each test, so the slot starts null every time.
     */
    private final Object[] result = new Object[1];

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void imageIsUploadedConvertedToServerIdAndServedBack() throws Exception {
        byte[] bytes = new byte[3000];
        // Values cycle through the byte range, so a truncated or reordered download fails the
        // array comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        new UploadManager().upload(Collections.singletonList(image(file)), "", new UploadProgressListener() {
            @Override
            public void onProgress(long total, long current, int index) {
            }
        }, new UploadCallback() {
            @Override
            public void onSuccess(List<Long> videoIds, List<Long> mediaIds, HashMap<String, LocalMedia> mediaMap) {
                result[0] = mediaIds;
            }

            @Override
            public void onError(String message) {
                result[0] = message;
            }
        });
        // Waits for either callback. If onError fired, the slot holds a String and the cast below
        // throws, which fails the test.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        @SuppressWarnings("unchecked")
        List<Long> ids = (List<Long>) result[0];
        // One image was uploaded, so exactly one media id must come back.
        assertEquals(1, ids.size());

        // The URL built from the returned id must serve back the very bytes that were uploaded.
        String url = ApiUrlUtils.buildUrl("/img/view/id/", ids.get(0), "/sz/src");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }

    @Test
    public void aFailureIsReportedAlsoWhenTheManagerUploadsAgainBeforeTheReportRuns() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "next.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[3000]);
        }
        final List<String> errors = new ArrayList<>();
        UploadCallback callback = new UploadCallback() {
            @Override
            public void onSuccess(List<Long> videoIds, List<Long> mediaIds, HashMap<String, LocalMedia> mediaMap) {
                result[0] = mediaIds;
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        };
        UploadManager manager = new UploadManager();
        // gone.jpg is never written, so this upload must fail.
        manager.upload(Collections.singletonList(image(new File(dir, "gone.jpg"))), "", (t, c, i) -> { }, callback);
        // the failure's report waits on the main looper while the next upload starts
        for (int i = 0; i < 500 && (ReflectionHelpers.getField(manager, "error") == null || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        // The second upload starts while the manager's error field, read by reflection, is still
        // set.
        manager.upload(Collections.singletonList(image(photo)), "", (t, c, i) -> { }, callback);
        // Polls up to 500 times at 10 ms each for the error field to be cleared.
        for (int i = 0; i < 500 && ReflectionHelpers.getField(manager, "error") != null; i++) {
            Thread.sleep(10);
        }
        // The good upload must still succeed.
        Await.until(() -> result[0] != null);
        // The first upload's failure must be delivered once, neither lost nor doubled by the
        // upload that followed.
        assertEquals(1, errors.size());
    }

    /**
     * Builds the minimal entry the manager needs: the file path, type 2 and a JPEG mime type.
     */
    private static LocalMedia image(File file) {
        LocalMedia media = new LocalMedia();
        media.type = 2;
        media.path = file.getPath();
        media.mimeType = "image/jpeg";
        return media;
    }
}
