/*
 * Bridge action createUGC, with closeCurrent read from the JSON key closeCurrent.
 */
package cn.melsania.jsbridge.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSCreateUgcVideo {

    public static final String ACTION = "createUGC";
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
}
