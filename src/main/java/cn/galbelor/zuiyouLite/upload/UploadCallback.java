/*
 * Receives the end of an upload run: server ids with the media map on success, or an error
 * message.
 */
package cn.galbelor.zuiyouLite.upload;

import cn.galbelor.zuiyouLite.data.LocalMedia;

import java.util.HashMap;
import java.util.List;

/**
 * 上传的回调：onSuccess、onError
 */
public interface UploadCallback {
    void onSuccess(List<Long> videoIds, List<Long> mediaIds, HashMap<String, LocalMedia> mediaMap);
    void onError(String message);
}
