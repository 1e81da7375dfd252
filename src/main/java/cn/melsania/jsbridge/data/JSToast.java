/*
 * Bridge action toast, whose text field is bound to the JSON key text.
 */
package cn.melsania.jsbridge.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSToast {

    public static final String ACTION = "toast";

    @JSONField(name = "text")
    public String text;
}
