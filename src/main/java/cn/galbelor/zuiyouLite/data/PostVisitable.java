/*
 * Lets posts expose a local type, JSON form, topic id and id.
 */
package cn.galbelor.zuiyouLite.data;

import com.alibaba.fastjson.JSONObject;

public interface PostVisitable {

   int localPostType();
   JSONObject toJsonObject();
   long getTopicId();
   long getId();

}
