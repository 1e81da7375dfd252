/*
 * Reports throwables that the app catches and does not otherwise handle, such as the error
 * branch of a request or a failed cache read. They go to the error level of the app's Logger,
 * with their stack trace.
 */
package cn.galbelor.zuiyouLite.app;

import com.izuiyou.log.core.Logger;

public class AppLogger {

    public static void logError(Throwable throwable) {
        Logger.error(throwable);
    }
}
