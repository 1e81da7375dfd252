/*
 * The fallback upload path: opens a chunked upload for the file's md5 and size, sends the file in
 * 512 KB pieces numbered from 0, reporting progress after each one, then closes the upload and
 * sets the media's server id as ServerChecker does.
 */
package cn.galbelor.zuiyouLite.upload;

import cn.galbelor.zuiyouLite.api.upload.UploadApi;
import cn.galbelor.zuiyouLite.data.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

public class ChunkUploader {

    private static final int CHUNK_SIZE = 512 * 1024;

    private UploadApi api = new UploadApi();

    public void uploadVideo(LocalMedia media, UploadProgressListener listener) throws Exception {
        upload(media, ServerChecker.TYPE_VIDEO, listener);
    }

    public void uploadImage(LocalMedia media, UploadProgressListener listener) throws Exception {
        upload(media, ServerChecker.TYPE_IMAGE, listener);
    }

    /**
     * The listener gets the file size, the bytes sent so far and the number of the chunk just
     * sent.
     */
    private void upload(LocalMedia media, String type, UploadProgressListener listener) throws Exception {
        File file = new File(media.path);
        long total = file.length();
        long uploadId = ServerChecker.await(api.initChunks(ServerChecker.md5(media), total, type)).getLongValue("uploadid");
        byte[] buffer = new byte[CHUNK_SIZE];
        long sent = 0;
        int seq = 0;
        InputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                ServerChecker.await(api.uploadChunk(uploadId, seq, Arrays.copyOf(buffer, read)));
                sent += read;
                listener.onProgress(total, sent, seq);
                seq++;
            }
        } finally {
            in.close();
        }
        ServerChecker.setServerId(media, ServerChecker.await(api.finishChunks(uploadId)).id, type);
    }
}
