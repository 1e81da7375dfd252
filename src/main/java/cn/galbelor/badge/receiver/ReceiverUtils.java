/*
 * Tells whether any broadcast receiver on the device would accept a given intent, by querying the
 * package manager.
 */
package cn.galbelor.badge.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverUtils {
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(intent, 0);
        // A null or empty result from queryBroadcastReceivers both count as no receiver.
        return resolveInfos != null && resolveInfos.size() > 0;
    }
}
