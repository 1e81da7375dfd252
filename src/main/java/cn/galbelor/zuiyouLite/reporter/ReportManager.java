package cn.galbelor.zuiyouLite.reporter;

/**
 * Sends what the reporters have queued: the image views and the video plays.
 */
public class ReportManager {

    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    private ReportManager() {
    }

    public void report() {
        ImageViewReporter.getInstance().reportViews();
        VideoPlayReporter.getInstance().reportPlays();
    }
}
