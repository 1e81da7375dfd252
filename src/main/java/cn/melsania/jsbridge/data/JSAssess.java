/*
 * Bridge action viewAssess, with closeCurrent read from the JSON key closeCurrent.
 */
package cn.melsania.jsbridge.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSAssess {

    public static final String ACTION = "viewAssess";
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
}
