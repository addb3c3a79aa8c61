package com.beldaza.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: PermissionRequester.with(activity).permission(name).request(callback).
 * Permissions already held are reported granted at once; otherwise a headless fragment asks and
 * receives the answer itself, so the activity needs no onRequestPermissionsResult.
 */
public final class PermissionRequester {

    /** Tag of the headless fragment that waits for the answer. */
    public static final String FRAGMENT_TAG = "com.beldaza.permissions.PermissionRequester";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.missing = missing;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Asks for the missing permissions when added and removes itself once answered. */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 1;

        private List<String> permissions;
        private List<String> missing;
        private PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across a configuration change, so the request is made once and its answer arrives here.
            setRetainInstance(true);
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An interrupted request answers with empty arrays: everything still missing counts as denied.
            List<String> denied = new ArrayList<>(missing);
            boolean isNever = false;
            for (int i = 0; i < names.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    denied.remove(names[i]);
                } else if (!shouldShowRequestPermissionRationale(names[i])) {
                    isNever = true;
                }
            }
            List<String> granted = new ArrayList<>(permissions);
            granted.removeAll(denied);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                callback.onGranted(granted, true);
                return;
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
            callback.onDenied(denied, isNever);
        }
    }
}
