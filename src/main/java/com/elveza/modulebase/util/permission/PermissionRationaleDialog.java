/*
 * Shows a dialog that cannot be cancelled and that explains a permission request, then hands the
 * user's choice back to the PermissionAssistFragment. OK asks for the permissions, and Cancel
 * reports them as denied.
 */
package com.elveza.modulebase.util.permission;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.modulebase.R;

final class PermissionRationaleDialog {

    /**
     * The dialog is built from fragment.getContext(), so the fragment must be attached when this
     * is called.
     */
    static void showRationaleDialog(final PermissionAssistFragment fragment, int requestCode,
                                    final String[] permissions) {
        new MaterialDialog.Builder(fragment.getContext())
                .title(R.string.permission_request)
                .content(R.string.permission_rational_camera_and_audio)
                .positiveText(R.string.ok).negativeText(R.string.cancel)
                .negativeColorRes(R.color.home_gray_8)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Passes on the same permissions array and requestCode, so the fragment's
                        // result handling sees the original request.
                        fragment.requestPermissions(permissions, requestCode);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Because cancelable(false) is set, this button and the positive one are
                        // the only ways to close the dialog.
                        fragment.onPermissionDenied();
                    }
                })
                .show();
    }
}
