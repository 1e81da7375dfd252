/*
 * Collects the timing and outcome of one HTTP request and writes one line to the "Network" log.
 * Callers create it with start, call markStart and markResponse, then either markError or
 * markContentLength, and finish with log.
 */
package cn.galbelor.zuiyouLite.common.network;

import android.os.SystemClock;

import com.izuiyou.log.core.Logger;

import okhttp3.MediaType;

public class RequestLogger {

    private String host;
    private String method;
    /**
     * MIN_VALUE means no error was recorded; any markError, even with -1 or -2, switches log to
     * the error format.
     */
    private int responseCode = Integer.MIN_VALUE;
    private String errorMessage;

    private MediaType contentType;
    private long startTime = -1;
    private long responseTime = -1;
    /**
     * Set only by markContentLength or markError and used for Cost: a start at 1000 and an error
     * at 1250 give Cost:250 ms.
     */
    private long endTime = -1;

    private long contentLength = 0;

    private RequestLogger() {

    }

    public static RequestLogger start(String url, String method) {
        RequestLogger logger = new RequestLogger();
        logger.host = url;
        // String.valueOf turns a null method into "NULL" rather than throwing.
        logger.method = String.valueOf(method).toUpperCase();
        return logger;
    }

    public RequestLogger markStart() {
        this.startTime = SystemClock.elapsedRealtime();
        return this;
    }

    public RequestLogger markResponse() {
        this.responseTime = SystemClock.elapsedRealtime();
        return this;
    }

    public RequestLogger markContentLength(long length) {
        this.contentLength = length;
        this.endTime = SystemClock.elapsedRealtime();
        return this;
    }

    public RequestLogger markError(int responseCode, String message) {
        this.responseCode = responseCode;
        this.errorMessage = message;
        this.endTime = SystemClock.elapsedRealtime();
        return this;
    }

    public RequestLogger setContentType(MediaType contentType) {
        this.contentType = contentType;
        return this;
    }

    public void log() {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("Host:").append(host).append("  Method:").append(method)
                .append(" Cost:").append(endTime - startTime).append(" ms");
        if (responseCode > Integer.MIN_VALUE) {
            logMsg.append(" Response:").append(responseCode).append(" Error:").append(errorMessage);
        } else if (contentLength > 0) {
            logMsg.append(" Response:OK")
                    .append(" Content-Length:").append(contentLength)
                    .append(" Content-Type:").append(contentType);
        }

        Logger.log("Network", logMsg);

    }

}
