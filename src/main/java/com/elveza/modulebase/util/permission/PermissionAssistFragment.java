/*
 * Runs one permission request inside a fragment without a view. request() adds it with the
 * permissions and listener, onCreate asks the system, and onRequestPermissionsResult sorts the
 * answer into granted, denied, or denied with a rationale to show. The granted and denied paths
 * detach the fragment before calling the listener, so each instance serves one request.
 */
package com.elveza.modulebase.util.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks for permissions and reports the outcome to one listener. A refusal
 * that the system allows to explain gets the rationale dialog first.
 */
public class PermissionAssistFragment extends Fragment {

    private static final String TAG = "permission_assist_fragment";

    private static final int REQUEST_CODE = 7001;

    private String[] permissions;

    private PermissionListener listener;

    static void request(FragmentManager fragmentManager, String[] permissions, PermissionListener listener) {
        PermissionAssistFragment fragment = new PermissionAssistFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        // The fields are set directly, not through arguments, so they do not survive recreation,
        // which is the case onCreate checks for; commitAllowingStateLoss lets the add go through
        // after the host saved its state.
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null || listener == null) {
            // Recreated by the system without its request: nothing to report to.
            remove();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean explain = false;
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result entry counts as denied; for example, an empty
            // grantResults marks every requested permission as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // One denied permission that may be explained is enough to show the rationale, and
                // the dialog gets every denied permission, not just that one.
                explain |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onPermissionGranted();
        } else if (explain) {
            PermissionRationaleDialog.showRationaleDialog(this, REQUEST_CODE, denied.toArray(new String[denied.size()]));
        } else {
            onPermissionDenied();
        }
    }

    void onPermissionGranted() {
        // The listener is taken into a local and the removal is committed before the callback, so
        // the callback runs with this fragment already on its way out.
        PermissionListener l = listener;
        remove();
        l.onGranted();
    }

    void onPermissionDenied() {
        PermissionListener l = listener;
        remove();
        l.onDenied();
    }

    private void remove() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
