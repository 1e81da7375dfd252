/*
 * A failed upload step. Built from a cause it keeps the cause's message, so the server's refusal
 * text reaches UploadCallback.onError. isNeedRetry tells UploadManager whether a chunked retry is
 * worth trying; it stays false unless set.
 */
package cn.galbelor.zuiyouLite.upload;

public class UploadException extends Exception {

    public boolean isNeedRetry;

    public UploadException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public UploadException(String message) {
        super(message);
    }
}
