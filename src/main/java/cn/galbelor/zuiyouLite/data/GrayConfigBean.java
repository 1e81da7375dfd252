/*
 * The gray (staged rollout) config from /config/gray, cached in gray_config.json. Nothing reads its
 * content yet.
 */
package cn.galbelor.zuiyouLite.data;

public class GrayConfigBean {
}
