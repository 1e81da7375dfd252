/*
 * Job callback that asks DaemonManager to start and bind the configured work service whenever the
 * job runs, once init has been called. Returning false reports the work as already finished, and
 * false from onStopJob asks not to reschedule.
 */
package cn.melsania.daemon;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (DaemonManager.initialized) {
            DaemonManager.keepAlive(DaemonManager.workServiceClass);
        }
        return false;
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
