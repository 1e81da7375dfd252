/*
 * The app's download settings, one per process.
 */
package cn.galbelor.zuiyouLite.core;

public class DownloadConfig {

    private static final DownloadConfig instance = new DownloadConfig();

    public static DownloadConfig getInstance() {
        return instance;
    }
}
