/*
 * Bridge action browseImages, whose parameters are kept as a parsed fastjson object.
 */
package cn.melsania.jsbridge.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class BrowseImages {

    public static final String ACTION = "browseImages";
    public JSONObject json;

    public BrowseImages(String params) {
        try {
            // Malformed JSON leaves json null, and so does the no-argument constructor.
            this.json = JSON.parseObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BrowseImages() {

    }
}
