/*
 * Shows the portrait person sheet as a dialog that closes on back or on an outside touch. Each
 * resume resizes it to a fixed width, height to fit its content, centred on screen.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.PersonSheetDialog;

public class NewPersonSheetDialog extends PersonSheetDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, so the cancel settings
        // apply only when one exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }

        View userView = inflater.inflate(R.layout.fragment_person_sheet_portrait, container);
        initParams(userView);
        return userView;
    }

    @Override
    public void onResume() {
        // Fixed 420 dp width, content height, centred; applied again on each resume when a dialog is present.
        if (getDialog() != null) {
            setWindowSize(getDialog().getWindow());
        }

        super.onResume();
    }

    /**
     * DensityUtil converts the 420 dp width to pixels; the height wraps the content.
     */
    private void setWindowSize(Window window) {
        window.setLayout(DensityUtil.dpToPx(420.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
