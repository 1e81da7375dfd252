/*
 * Retrofit declaration for asking the server what to share. ShareDispatcher calls it through
 * NetworkManager.createProxy, which forwards only methods returning rx.Observable. The body names
 * the content type, the social target and the ids; the reply is a ShareConfigJson.
 */
package cn.galbelor.zuiyouLite.api.share;

import cn.galbelor.zuiyouLite.json.post.ShareConfigJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ShareService {

    @POST("/share/content")
    Observable<ShareConfigJson> shareContent(@Body JSONObject json);
}
