/*
 * Empty event type; posting it on the default EventBus makes FragmentHome refresh its current
 * page.
 */
package cn.galbelor.zuiyouLite.ui.home;

public class RefreshEvent {
}
