/*
 * Builds search requests: the keyword goes under "q" and the count already loaded under "offset".
 */
package cn.galbelor.zuiyouLite.api.search;

import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.search.SearchPostJson;
import cn.galbelor.zuiyouLite.json.search.SearchTopicJson;
import cn.galbelor.zuiyouLite.json.search.SearchUserJson;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class SearchApi {

    private SearchService service;

    public SearchApi() {
        service = NetworkManager.getInstance().create(SearchService.class);
    }

    /**
     * Every search starts from this body, so q and offset always travel together. searchPost then
     * adds its own key to the returned object before sending it.
     */
    private static JSONObject body(String keyword, long offset) {
        JSONObject json = new JSONObject();
        json.put("q", keyword);
        json.put("offset", offset);
        return json;
    }

    public Observable<SearchPostJson> searchPost(String keyword, long offset) {
        JSONObject json = body(keyword, offset);
        // Each post search builds a fresh c_types array holding the single value 1. Topic and user
        // searches send no c_types at all.
        JSONArray cTypes = new JSONArray();
        cTypes.add(1);
        json.put("c_types", cTypes);
        return service.searchPost(json);
    }

    public Observable<SearchTopicJson> searchTopic(String keyword, long offset) {
        return service.searchTopic(body(keyword, offset));
    }

    /**
     * Hands straight to searchTopic, so both names send the same body to the same endpoint.
     */
    public Observable<SearchTopicJson> searchTopics(String keyword, long offset) {
        return searchTopic(keyword, offset);
    }

    /**
     * Member search reuses the shared body unchanged and goes to the service method named
     * searchUser.
     */
    public Observable<SearchUserJson> searchUsers(String keyword, long offset) {
        return service.searchUser(body(keyword, offset));
    }
}
