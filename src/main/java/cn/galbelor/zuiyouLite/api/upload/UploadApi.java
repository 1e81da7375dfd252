/*
 * Builds upload requests for UploadService on UploadHttpClient, whose calls run on the
 * subscribing thread, so a result or error is there as soon as subscribe returns. Whole-file
 * uploads report progress while their body is written; chunks go up as raw bytes.
 */
package cn.galbelor.zuiyouLite.api.upload;

import cn.galbelor.zuiyouLite.data.ConvertMediaInfo;
import cn.galbelor.zuiyouLite.json.upload.ConvertImageIdJson;
import cn.galbelor.zuiyouLite.json.upload.GetVideoIdJson;
import cn.galbelor.zuiyouLite.upload.UploadHttpClient;
import cn.galbelor.zuiyouLite.upload.UploadProgressListener;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import rx.Observable;

public class UploadApi {

    /**
     * This is the content type of every chunk in uploadChunk. The whole-file uploads use the
     * caller's mimeType instead.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private UploadService service;

    /**
     * The service comes from UploadHttpClient, unlike the other API classes, which take theirs
     * from NetworkManager.
     */
    public UploadApi() {
        service = UploadHttpClient.getInstance().create(UploadService.class);
    }

    /**
     * type is "img" or "video".
     */
    public Observable<GetVideoIdJson> checkExists(String md5, String type) {
        // Only the md5 and the type string go up, so the file itself is never read by this
        // request.
        JSONObject json = new JSONObject();
        json.put("md5", md5);
        json.put("type", type);
        return service.checkExists(json);
    }

    /**
     * The md5 travels as its own form field next to the file part. Progress comes from
     * ProgressBody while that part is written.
     */
    public Observable<GetVideoIdJson> uploadImage(File file, String mimeType, String md5, UploadProgressListener listener) {
        return service.uploadImage(MultipartBody.Part.createFormData("md5", md5), filePart(file, mimeType, listener));
    }

    public Observable<GetVideoIdJson> uploadVideo(File file, String mimeType, String md5, UploadProgressListener listener) {
        return service.uploadVideo(MultipartBody.Part.createFormData("md5", md5), filePart(file, mimeType, listener));
    }

    /**
     * The reply stays an unparsed JSONObject, so callers read the upload id out of it themselves
     * before sending chunks.
     */
    public Observable<JSONObject> initChunks(String md5, long size, String type) {
        JSONObject json = new JSONObject();
        json.put("md5", md5);
        json.put("size", size);
        json.put("type", type);
        return service.initChunks(json);
    }

    /**
     * Each chunk is one multipart request with uploadid and seq as text fields and the bytes as a
     * file part named "chunk" plus seq. For example, seq 3 is sent with the file name chunk3.
     */
    public Observable<Void> uploadChunk(long uploadId, int seq, byte[] data) {
        return service.uploadChunk(MultipartBody.Part.createFormData("uploadid", String.valueOf(uploadId)),
                MultipartBody.Part.createFormData("seq", String.valueOf(seq)),
                MultipartBody.Part.createFormData("file", "chunk" + seq, RequestBody.create(OCTET_STREAM, data)));
    }

    /**
     * The chunked upload is closed with only the upload id, and its reply has the same type as
     * checkExists and the whole-file uploads.
     */
    public Observable<GetVideoIdJson> finishChunks(long uploadId) {
        JSONObject json = new JSONObject();
        json.put("uploadid", uploadId);
        return service.finishChunks(json);
    }

    /**
     * The reply maps each entry's resId to the entry with its media id filled in.
     */
    public Observable<ConvertImageIdJson> convertMediaIds(List<ConvertMediaInfo> list, String originResId) {
        // The list and origin_res_id are put into the body exactly as passed.
        JSONObject json = new JSONObject();
        json.put("list", list);
        json.put("origin_res_id", originResId);
        return service.convertMediaIds(json);
    }

    /**
     * Both whole-file uploads share this part: form name "file", the file's own name, and the
     * caller's mimeType. OkHttp's MediaType.parse gives null for a string it cannot parse.
     */
    private static MultipartBody.Part filePart(File file, String mimeType, UploadProgressListener listener) {
        return MultipartBody.Part.createFormData("file", file.getName(), new ProgressBody(file, MediaType.parse(mimeType), listener));
    }

    /**
     * Streams the file into the request and tells the listener the bytes written so far after
     * every read, with 0 as the index.
     */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final MediaType contentType;
        private final UploadProgressListener listener;

        ProgressBody(File file, MediaType contentType, UploadProgressListener listener) {
            this.file = file;
            this.contentType = contentType;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            // RequestBody uses this value as the Content-Length, so it must match the byte count
            // that writeTo actually writes.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The size is read again here rather than cached, so progress uses the file's length
            // at write time.
            long total = file.length();
            long written = 0;
            Source source = Okio.source(file);
            try {
                Buffer buffer = new Buffer();
                long read;
                // Each read takes up to 8192 bytes, and -1 marks the end of the file. If every
                // read fills, a 20000-byte file reports written values of 8192, 16384 and 20000
                // against a total of 20000.
                while ((read = source.read(buffer, 8192)) != -1) {
                    // Writing to the sink drains the buffer, so the same buffer starts empty on
                    // the next read.
                    sink.write(buffer, read);
                    written += read;
                    listener.onProgress(total, written, 0);
                }
            } finally {
                // The finally block releases the file even when the sink or the listener throws.
                source.close();
            }
        }
    }
}
