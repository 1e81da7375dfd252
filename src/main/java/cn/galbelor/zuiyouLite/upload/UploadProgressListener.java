/*
 * Hears how far an upload has got: total and current bytes, and the index of the item or chunk
 * being sent.
 */
package cn.galbelor.zuiyouLite.upload;

public interface UploadProgressListener {
    void onProgress(long total, long current, int index);
}
