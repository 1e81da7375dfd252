/*
 * The push and message requests: binding the push client id, pulling the pushes waiting for this
 * member (the local channel), the notifications, the unread counts, and the chat sessions and
 * messages (list, send, delete). Replies other than EmptyJson are read by key.
 */
package cn.galbelor.zuiyouLite.api.config;

import cn.galbelor.zuiyouLite.json.EmptyJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PushApiService {
    @POST("/push/bind")
    Observable<EmptyJson> bindClientId(@Body JSONObject body);

    @POST("/push/unbind")
    Observable<EmptyJson> unbindClientId(@Body JSONObject body);

    @POST("/push/pull")
    Observable<JSONObject> pull(@Body JSONObject body);

    @POST("/notify/list")
    Observable<JSONObject> notifications(@Body JSONObject body);

    @POST("/msg/unread")
    Observable<JSONObject> unread(@Body JSONObject body);

    @POST("/chat/sessions")
    Observable<JSONObject> sessions(@Body JSONObject body);

    @POST("/chat/messages")
    Observable<JSONObject> messages(@Body JSONObject body);

    @POST("/chat/send")
    Observable<JSONObject> send(@Body JSONObject body);

    @POST("/chat/delete")
    Observable<EmptyJson> delete(@Body JSONObject body);
}
