/*
 * Watches the work service: while it runs, a periodic job (JobSchedulerService, every
 * DaemonManager.getInterval()) starts the work service again should it have died.
 * cancelJobAlarmSub drops that job once the work is done.
 */
package cn.melsania.daemon;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WatchDogService extends Service {

    static final int JOB_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DaemonManager.initialized) {
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(getApplication(), JobSchedulerService.class))
                    .setPeriodic(DaemonManager.getInterval())
                    .setPersisted(DaemonManager.hasBootPermission(this))
                    .build());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStartCommand(intent, 0, 0);
        return null;
    }

    public static void cancelJobAlarmSub() {
        if (DaemonManager.initialized) {
            JobScheduler scheduler = (JobScheduler) DaemonManager.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(JOB_ID);
        }
    }
}
