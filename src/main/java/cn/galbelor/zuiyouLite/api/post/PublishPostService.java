/*
 * Retrofit declaration of the post-creation endpoint. It posts a JSON body and emits a
 * PublishPostJson.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.post.PublishPostJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PublishPostService {

    @POST("/post/create")
    Observable<PublishPostJson> publishNewPost(@Body JSONObject json);
}
