/*
 * Network interceptor that times each request with a RequestLogger and logs how it ended, passing
 * responses and exceptions through unchanged.
 */
package cn.galbelor.zuiyouLite.common.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        RequestLogger requestLogger = RequestLogger.start(original.url().toString(), original.method());
        requestLogger.markStart(); // mark start
        Response response;
        try {
            response = chain.proceed(original);
        } catch (IOException ioe) {
            // Code -1 marks a transport failure, and the line is logged before the exception is
            // rethrown so failed attempts still show up.
            requestLogger.markError(-1, String.valueOf(ioe));
            requestLogger.log();
            throw ioe;
        }

        requestLogger.markResponse(); //mark response

        ResponseBody bodyResponse = response.body();
        if (bodyResponse != null) {
            String message = response.message();
            int code = response.code();
            // Non-2xx responses are logged as errors with their status code and message; successes
            // record type and declared length without reading the body.
            if (response.isSuccessful()) {
                requestLogger.setContentType(bodyResponse.contentType());
                requestLogger.markContentLength(bodyResponse.contentLength());
            } else {
                requestLogger.markError(code, message);
            }
        } else {
            // -2 tells a response without a body apart from an I/O failure.
            requestLogger.markError(-2, "No ResponseBody");
        }
        requestLogger.log();

        return response;
    }
}
