/*
 * Maps the resinfo object into a map from string keys to converted media info.
 */
package cn.galbelor.zuiyouLite.json.upload;

import cn.galbelor.zuiyouLite.data.ConvertMediaInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

public class ConvertImageIdJson {

    @JSONField(name = "resinfo")
    public HashMap<String, ConvertMediaInfo> convertMediaMap;

}
