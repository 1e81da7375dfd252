/*
 * Writes the encoded bytes of a Fresco fetch to a cache file and reports the result through three
 * abstract hooks. Intermediate results are ignored. The final one is copied to the file, and its
 * pooled reference is closed before the hooks run. Progress goes to onProgress, and either a
 * finished file or a failure cause ends each fetch.
 */
package cn.galbelor.zuiyouLite.widget.bigImage;

import android.net.Uri;

import cn.galbelor.base.BaseApplication;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Subscribes to the encoded bytes of a Fresco fetch and writes them to a file of the cache dir,
 * named for the url. Progress comes in percent; the file or the failure when the fetch ends.
 */
public abstract class BigImageListener extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

    private final File file;

    public BigImageListener(Uri uri) {
        // The name is the hex hash of the uri's text, so the same url always maps to the same
        // file, and a new fetch overwrites it.
        file = new File(BaseApplication.getAppContext().getCacheDir(), "big_image_" + Integer.toHexString(uri.toString().hashCode()));
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Only the final result is written; partial results while loading return here.
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<PooledByteBuffer> result = dataSource.getResult();
        if (result == null) {
            // A finished fetch with no bytes is reported as a failure, not as an empty file.
            onFailure(new IOException("no image data"));
            return;
        }
        try {
            FileUtils.copyInputStreamToFile(new PooledByteBufferInputStream(result.get()), file);
        } catch (IOException e) {
            onFailure(e);
            return;
        } finally {
            // Runs on both the success and the failure path, so the pooled buffer is released even
            // when the copy fails.
            CloseableReference.closeSafely(result);
        }
        // Reached only after the copy succeeded and the reference was closed.
        onSuccess(file);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        Throwable failure = dataSource.getFailureCause();
        // Fresco may give no cause, so a generic IOException stands in for it.
        onFailure(failure != null ? failure : new IOException("image fetch failed"));
    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Fresco reports progress as a fraction from 0 to 1, which becomes a whole percent. For
        // example, 0.374 becomes 37.
        onProgress((int) (dataSource.getProgress() * 100));
    }

    protected abstract void onProgress(int progress);

    protected abstract void onSuccess(File image);

    protected abstract void onFailure(Throwable t);
}
