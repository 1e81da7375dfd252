/*
 * Constants shared across the app.
 */
package cn.galbelor.zuiyouLite.app;

public class AppConstants {

    /**
     * User ids must be greater than this value to name a real member: the server hands out
     * positive ids, and 0 stands for "no user", as in the login replies whose mid must be above 0.
     */
    public static final long MIN_VALID_USER_ID = 0L;
}
