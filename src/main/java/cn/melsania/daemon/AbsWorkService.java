/*
 * Base class for a long-running service whose subclass supplies the actual work through the
 * abstract hooks. Every start and every bind goes through handleStart. It asks DaemonManager to
 * keep WatchDogService running and then asks shouldStopService. Depending on the answer it either
 * stops the work and broadcasts a cancel, or restarts the work unless isWorkRunning reports it
 * running. On the first start of an instance it may call startForeground and enables the
 * WatchDogService component. Task removal and destruction both call onServiceDestroyed and then
 * ask DaemonManager to start and bind the work service and the watchdog again.
 */
package cn.melsania.daemon;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

public abstract class AbsWorkService extends Service {

    /**
     * 标记 Service 是否是首次开始
     */
    protected boolean isStartService = true;
    /**
     * 是否 任务完成, 不再需要服务运行?
     * @return  布尔
     */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);
    /**
     * 任务是否正在运行?
     * @return 布尔
     */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);
    /**
     * 绑定服务时返回的 IBinder
     * @return 绑定
     */
    @Nullable
    public abstract IBinder onBindService(Intent intent, Void alwaysNull);
    /**
     * 开启任务
     * 执行，您的服务逻辑
     * @param intent
     * @param flags
     * @param startId
     */
    public abstract void startWork(Intent intent, int flags, int startId);
    /**
     * 停止任务
     * 停止，您的服务逻辑
     * @param intent
     * @param flags
     * @param startId
     */
    public abstract void stopWork(Intent intent, int flags, int startId);
    /**
     * 服务被移除或销毁时调用
     * @param rootIntent
     */
    public abstract void onServiceDestroyed(Intent rootIntent);

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return handleStart(intent, flags, startId);
    }

    protected int handleStart(@Nullable Intent intent, int flags, int startId) {
        //1.启动 WatchDogService
        DaemonManager.keepAlive(WatchDogService.class);
        //2.根据任务状态处理
        Boolean isDone = shouldStopService(intent, flags, startId);
        // A null answer skips both branches, so neither stopWork nor startWork runs on this call.
        if (isDone != null) {
            if (isDone) {    //任务已完成
                onServiceAlive(intent, flags, startId);
            } else {            //任务未完成
                onServiceKilled(intent, flags, startId);
            }
        }
        //3.start foreground
        if (isStartService) {
            isStartService = false;
            // startForeground is only called at API 24 or lower, with notification id 1 and an
            // empty Notification.
            if (Build.VERSION.SDK_INT <= 24) {
                startForegroundCompat(this, 1, new Notification());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Started only from API 18 up to 24; that service calls startForeground with
                    // the same id 1 and then stops itself.
                    DaemonManager.startServiceSafely(new Intent(getApplication(), WorkNotificationService.class));
                }
            }
            // Enables the WatchDogService component; DONT_KILL_APP keeps the app process from
            // being killed by the change.
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getPackageName(), WatchDogService.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );
        }
        // START_STICKY asks the system to recreate the service after its process is killed; the
        // intent may then be null, hence @Nullable throughout.
        return START_STICKY;
    }

    /**
     * Asks isWorkRunning; null counts as not running, and a null from shouldStopService, asked a
     * second time, counts as not done, so startWork runs.
     */
    void onServiceKilled(@Nullable Intent intent, int flags, int startId) {
        Boolean running = isWorkRunning(intent, flags, startId);
        if (running == null || !running) {
            Boolean done = shouldStopService(intent, flags, startId);
            if (done == null || !done) {
                //任务重开
                startWork(intent, flags, startId);
            }
        }
    }

    void onServiceAlive(@Nullable Intent intent, int flags, int startId) {
        stopWork(intent, flags, startId);
        //取消任务定时器
        sendCancelBroadcast();
    }

    /**
     * 取消任务定时器
     */
    public static void sendCancelBroadcast() {
        // Does nothing before DaemonManager.init; the broadcast reaches only a receiver registered
        // for this exact action.
        if (DaemonManager.initialized) {
            Intent intent = new Intent("cn.melsania.daemon.CANCEL_JOB_ALARM_SUB");
            DaemonManager.appContext.sendBroadcast(intent);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding also runs the start handling, with flags and startId both 0, so the hooks must
        // accept a zero startId.
        handleStart(intent, 0, 0);
        return onBindService(intent, null);
    }

    protected void restartServices(Intent rootIntent) {
        // The subclass hook runs even when DaemonManager was never initialized; only the restart
        // requests depend on the flag.
        onServiceDestroyed(rootIntent);
        if (DaemonManager.initialized) {
            DaemonManager.keepAlive(DaemonManager.workServiceClass);
            DaemonManager.keepAlive(WatchDogService.class);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        restartServices(rootIntent);
    }

    @Override
    public void onDestroy() {
        // onDestroy has no root intent, so onServiceDestroyed receives null here.
        restartServices(null);
    }

    private static void startForegroundCompat(Service service, int notificationId, Notification notification) {
        if (Build.VERSION.SDK_INT <= 24) {
            service.startForeground(notificationId, notification);
        }
    }

    public static class WorkNotificationService extends Service {

        @Override
        public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
            // Has no effect above API 24, where startForegroundCompat skips the call.
            startForegroundCompat(this, 1, new Notification());
            stopSelf();
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
