/*
 * Maps the app configuration response into a version number and a nested Config. Config holds
 * string lists of reasons for the disgustpost and report keys, domain strings, topic share texts,
 * and two share configs. The share configs are left as raw JSONObject values and are read later by
 * their consumers.
 */
package cn.galbelor.zuiyouLite.json.config;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 获取配置
 */

public class AppConfigJson {
    @JSONField(name = "config")
    public Config config;

    @JSONField(name = "version")
    public int version;


    /**
     * Static nested, so fastjson can create it on its own when filling the config field.
     */
    public static class Config {
        @JSONField(name = "disgustpost_reasons_new")
        public List<String> disgustReasons;
        @JSONField(name = "report_post_reasons")
        public List<String> reportPostReasons;
        @JSONField(name = "report_review_reasons")
        public List<String> reportReviewReasons;
        @JSONField(name = "report_user_reasons")
        public List<String> reportUserReasons;
        @JSONField(name = "report_chat_reasons")
        public List<String> reportChatReasons;
        @JSONField(name = "total_https")
        public int totalHttps;
        @JSONField(name = "VoiceDefaultImages")
        public List<Integer> voiceDefaultImages;
        @JSONField(name = "inapp_domain")
        public String inAppDomain;
        @JSONField(name = "share_domain")
        public String shareDomain;//分享外域名

        @JSONField(name = "feedback_desc")
        public String feedbackDesc;
        @JSONField(name = "share_topic_title")
        public String shareTopicTitle;
        @JSONField(name = "share_topic_desc")
        public String shareTopicDesc;
        /**
         * Kept as an untyped JSONObject, so its inner keys are never checked at parse time;
         * whoever reads it must look them up by name.
         */
        @JSONField(name = "share_post_config_v2")
        public JSONObject sharePostConfig;
        @JSONField(name = "share_review_config")
        public JSONObject shareReviewConfig;
    }
}
