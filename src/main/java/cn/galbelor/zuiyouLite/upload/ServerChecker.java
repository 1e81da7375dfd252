/*
 * The normal upload path for one LocalMedia: asks the server by md5 whether it already has the
 * file and, if not, sends the whole file in one multipart request. Either way the media ends up
 * with its md5, server id, resId (the id as text), resType ("img" or "video") and fmt (the path's
 * extension), which UploadManager then sends for conversion. Calls run synchronously on the
 * caller's thread. The static helpers are shared with ChunkUploader.
 */
package cn.galbelor.zuiyouLite.upload;

import cn.galbelor.base.util.JsonFileUtils;
import cn.galbelor.zuiyouLite.api.upload.UploadApi;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.data.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.Observable;

public class ServerChecker {

    static final String TYPE_IMAGE = "img";
    static final String TYPE_VIDEO = "video";

    private UploadApi api;

    /**
     * Binds the checker to the current UploadHttpClient; UploadManager calls it before every
     * other method, so an init of the client between items is picked up.
     */
    public void prepare() {
        api = new UploadApi();
    }

    public boolean checkVideoExists(LocalMedia media) throws Exception {
        return checkExists(media, TYPE_VIDEO);
    }

    public boolean checkImageExists(LocalMedia media) throws Exception {
        return checkExists(media, TYPE_IMAGE);
    }

    /**
     * A refusal by the server is thrown as an UploadException that needs no retry; a network
     * failure is thrown as it is, so UploadManager retries in chunks.
     */
    public void uploadVideo(LocalMedia media, UploadProgressListener listener) throws Exception {
        long id;
        try {
            id = await(api.uploadVideo(new File(media.path), media.mimeType, md5(media), listener)).id;
        } catch (ClientErrorException e) {
            throw new UploadException(e);
        }
        setServerId(media, id, TYPE_VIDEO);
    }

    public void uploadImage(LocalMedia media, UploadProgressListener listener) throws Exception {
        setServerId(media, await(api.uploadImage(new File(media.path), media.mimeType, md5(media), listener)).id, TYPE_IMAGE);
    }

    /**
     * An id of 0 means the server has no file with this md5.
     */
    private boolean checkExists(LocalMedia media, String type) throws Exception {
        long id = await(api.checkExists(md5(media), type)).id;
        if (id <= 0) {
            return false;
        }
        setServerId(media, id, type);
        return true;
    }

    /**
     * The lowercase hex md5 of the file, read once and kept in media.md5.
     */
    static String md5(LocalMedia media) throws IOException, NoSuchAlgorithmException {
        if (media.md5 != null) {
            return media.md5;
        }
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(media.path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        media.md5 = hex.toString();
        return media.md5;
    }

    static void setServerId(LocalMedia media, long id, String type) {
        media.id = id;
        media.resId = String.valueOf(id);
        media.resType = type;
        media.fmt = JsonFileUtils.getExtension(media.path);
    }

    /**
     * Upload calls are synchronous, so blocking only collects the result. Failures come out as
     * the original exception rather than Rx's RuntimeException wrapper.
     */
    static <T> T await(Observable<T> observable) throws Exception {
        try {
            return observable.toBlocking().single();
        } catch (RuntimeException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }
}
