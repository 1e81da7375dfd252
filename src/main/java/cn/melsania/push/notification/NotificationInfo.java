/*
 * The title and description of a push, read from its "aps" object (null gives neither).
 */
package cn.melsania.push.notification;

import com.alibaba.fastjson.JSONObject;

public class NotificationInfo {
    public String title;
    public String description;

    public NotificationInfo(JSONObject aps) {
        if (aps != null) {
            title = aps.getString("title");
            description = aps.getString("description");
        }
    }
}
