/*
 * Converts feed lists between a raw JSONArray and List<PostVisitable> in both directions. Reading
 * keeps only entries whose c_type is 1, re-serializing each one and parsing it as a PostDataBean.
 * Writing asks each item for its own JSONObject and keeps the list order.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedList;
import java.util.List;

public class PostListJsonUtil {

    /**
     * 把JSONArray 转化为 List<PostVisitable>
     */
    public static List<PostVisitable> turnJsonArrayToPostList(JSONArray jsonArray){
        // Results keep input order, and skipped entries leave no gaps.
        List<PostVisitable> visitableList = new LinkedList<PostVisitable>();
        for (int i = 0; i < jsonArray.size(); i++) {//遍历，转化
            JSONObject itemjsonObject = jsonArray.getJSONObject(i);
            // Entries without c_type, or with any value other than 1, are dropped silently; for
            // example, [{c_type:1}, {c_type:2}, {}] yields one PostDataBean.
            if (itemjsonObject.containsKey("c_type")){
                switch (itemjsonObject.getInteger("c_type")){
                    case 1://帖子
                        visitableList.add(getPostDataBeanFromJson(itemjsonObject));
                        break;
                    default:
                        break;
                }
            }
        }
        return visitableList;
    }

    //转成帖子
    private static PostVisitable getPostDataBeanFromJson(JSONObject jsonObject){
        // Round-trips through a JSON string so that fastjson's bean mapping, including its
        // JSONField key names, fills the PostDataBean.
        String jsonString = JSON.toJSONString(jsonObject);
        return JSON.parseObject(jsonString, PostDataBean.class);
    }

    /**
     * 把 List<PostVisitable> 转化为 JSONArray
     */
    public static JSONArray turnPostListToJsonArray(List<PostVisitable> postVisitableList){
        JSONArray jsonArray = new JSONArray();
        for (PostVisitable postVisitable : postVisitableList){
            jsonArray.add(postVisitable.toJsonObject());
        }
        return jsonArray;
    }

}
