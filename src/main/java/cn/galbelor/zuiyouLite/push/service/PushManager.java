/*
 * The host of the push channels, created once with the app's shared objects.
 */
package cn.galbelor.zuiyouLite.push.service;

public class PushManager {
}
