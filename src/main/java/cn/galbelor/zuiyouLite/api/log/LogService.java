/*
 * Log uploads: user actions, the user's device report and video plays. Replies carry no data.
 */
package cn.galbelor.zuiyouLite.api.log;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface LogService {

    @POST("/log/action")
    Observable<Void> sendActionLog(@Body JSONObject json);

    @POST("/log/user_info")
    Observable<Void> reportUserInfo(@Body JSONObject json);

    @POST("/log/video")
    Observable<Void> reportVideoInfo(@Body JSONObject json);
}
