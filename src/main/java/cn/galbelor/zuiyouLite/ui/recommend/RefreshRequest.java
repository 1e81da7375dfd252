/*
 * Carries the source string and auto-refresh flag for one queued refresh.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

class RefreshRequest {

    boolean autoRefresh;
    String source;

    RefreshRequest(boolean autoRefresh, String source) {
        this.autoRefresh = autoRefresh;
        this.source = source;
    }
}
