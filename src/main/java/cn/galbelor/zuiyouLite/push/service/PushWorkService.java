/*
 * The daemon's work service: its work is the push manager's pull of the local channel.
 */
package cn.galbelor.zuiyouLite.push.service;

import android.content.Intent;
import android.os.IBinder;

import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.melsania.daemon.AbsWorkService;

/**
 * The daemon drives these hooks; the only work they manage is the push service's pull thread.
 */
public class PushWorkService extends AbsWorkService {

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // Returning false means the daemon never stops this service by its own decision.
        return false;
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // The work counts as running exactly while the pull thread is alive.
        return AppServices.getPushService().isPulling();
    }

    @Override
    public IBinder onBindService(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // start is synchronized and does nothing while a pull thread is alive, so repeated calls
        // never spawn a second puller.
        AppServices.getPushService().start();
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
    }

    @Override
    public void onServiceDestroyed(Intent rootIntent) {
    }
}
