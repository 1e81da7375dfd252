/*
 * Holds the static settings for the daemon services and keeps services running by starting and
 * binding them. init must be called first; until then initialized is false, and keepAlive,
 * startServiceSafely and every caller that checks the flag do nothing. keepAlive starts a service
 * and then binds it, keeping at most one cached connection per service class. When a bound service
 * disconnects, its connection starts and binds it again.
 */
package cn.melsania.daemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class DaemonManager {

    static Context appContext;
    static boolean initialized;
    static Class<? extends AbsWorkService> workServiceClass;

    // 初始化
    public static void init(@NonNull Context context,@NonNull Class<? extends AbsWorkService> workService, @Nullable Integer intervalMillis) {
        // The context is stored as passed, and a null interval keeps the 5-minute default.
        appContext = context;
        workServiceClass = workService;
        if (intervalMillis != null) DaemonManager.intervalMillis = intervalMillis;
        initialized = true;
    }
    //【在这里指定 轮询间隔】
    private static int intervalMillis = 5 * 60 * 1000;// 5 min 5 * 60 * 1000


    // 已绑定服务的连接缓存
    static final Map<Class<? extends Service>, ServiceConnection> connections = new HashMap<>();

    // 保持服务运行
    public static void keepAlive(@NonNull final Class<? extends Service> serviceClass) {
        if (initialized) {
            final Intent intent = new Intent(appContext, serviceClass);
            // 开启服务
            startServiceSafely(intent);
            ServiceConnection connection = connections.get(serviceClass);
            // 下面的整个代码块就是为了实现服务的连接重连机制
            if (connection == null) {
                connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        connections.put(serviceClass, this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        // The entry is removed and the same connection object rebinds; it is put
                        // back once the service connects again.
                        connections.remove(serviceClass);
                        startServiceSafely(intent);
                        if (initialized) {
                            appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
                        }
                    }

                };

                appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    // 安全地启动服务，忽略异常
    static void startServiceSafely(Intent intent) {
        if (initialized) {
            try {
                // Any exception from startService, such as a start refused by the system, is
                // dropped and the call simply returns.
                appContext.startService(intent);
            } catch (Exception e){
            }
        }
    }

    // 轮询间隔，不少于 3 分钟
    static int getInterval() {
        // Example: init with 60000 gives max(60000, 180000) = 180000, while the 300000 default
        // stays 300000.
        return Math.max(intervalMillis, 3 * 60 * 1000);// 3 min 3 * 60 * 1000
    }

    // 是否拥有开机广播权限
    public static boolean hasBootPermission(Context context) {
        return hasPermission(context, "android.permission.RECEIVE_BOOT_COMPLETED", 0);
    }

    /**
     * On an exception it retries once with the application context; count 1 stops a second retry,
     * and a second exception escapes uncaught.
     */
    private static boolean hasPermission(Context context, String permission, int count) {
        try {
            return context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {//RunTimeException
            // 出错时用 application context 重试一次
            return count < 1 && hasPermission(context.getApplicationContext(), permission, count + 1);
        }
    }

}
