/*
 * Asks for the permissions of a PermissionItem that the activity lacks and reports the answer to a
 * PermissionCallback. Granted ones are not asked again. The request runs through a headless
 * fragment, so the activity needs no code of its own for the result. Where the system would show
 * a rationale, the item's rationale dialog comes first; after a denial the item may offer the
 * app's settings.
 */
package cn.galbelor.aop.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.util.List;

public class PermissionRequester {

    private static final String TAG = "permission_requester";
    private final Activity activity;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public void request(final PermissionItem item, final PermissionCallback callback) {
        final List<String> denied = PermissionUtils.getDeniedPermissions(activity, item.permissions);
        if (denied.isEmpty()) {
            callback.permissionGranted();
            return;
        }
        final RequestFragment fragment = new RequestFragment();
        fragment.item = item;
        fragment.callback = callback;
        fragment.permissions = denied.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        boolean rationale = false;
        for (String permission : fragment.permissions) {
            rationale |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        if (rationale && item.rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(item.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(item.rationalButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.ask();
                        }
                    })
                    .show();
        } else {
            fragment.ask();
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionItem item;
        PermissionCallback callback;
        String[] permissions;

        void ask() {
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            final Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.permissionGranted();
                return;
            }
            callback.permissionDenied();
            if (item.needGotoSetting && !item.runIgnorePermission) {
                new AlertDialog.Builder(activity)
                        .setMessage(item.deniedMessage)
                        .setPositiveButton(item.settingText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                            }
                        })
                        .show();
            }
        }
    }
}
