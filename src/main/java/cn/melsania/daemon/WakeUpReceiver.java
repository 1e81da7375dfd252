/*
 * Wakes the work service on the system's wake-up broadcasts (user present, power connected or
 * not), and drops the watchdog's job on the daemon's own cancel broadcast.
 */
package cn.melsania.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeUpReceiver extends BroadcastReceiver {

    static final String ACTION_CANCEL_JOB_ALARM_SUB = "cn.melsania.daemon.CANCEL_JOB_ALARM_SUB";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_CANCEL_JOB_ALARM_SUB.equals(intent.getAction())) {
            WatchDogService.cancelJobAlarmSub();
        } else if (DaemonManager.initialized) {
            DaemonManager.keepAlive(DaemonManager.workServiceClass);
        }
    }
}
