/*
 * Holds one process-wide Application reference that callers set once and then read from the public
 * static field.
 */
package cn.galbelor.aop.permission;

import android.app.Application;

public class ApplicationHolder {

    public static Application application;

    public static void setApplication(Application application) {
        // Rejecting null keeps the field either unset or a real Application.
        if (application == null)
            throw new IllegalArgumentException("application must not be null");
        ApplicationHolder.application = application;
    }
}
