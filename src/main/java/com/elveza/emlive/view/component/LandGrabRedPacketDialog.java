/*
 * Landscape version of the grab-red-packet dialog. It reuses the parent's view lookup, then
 * shrinks the list to 250dp and the bottom area to 90dp, and gives the window a centred, fixed
 * 280x300dp size with a red-packet background drawable.
 */
package com.elveza.emlive.view.component;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;

/**
 * 抢红包对话框（横屏）
 */

public class LandGrabRedPacketDialog extends GrabRedPacketDialog {

    @Override
    protected void findView(View view) {
        super.findView(view);
        // The height is changed on the existing LayoutParams object, which does not trigger a new
        // measure, so requestLayout() must follow each change.
        recycleView.getLayoutParams().height = DensityUtil.dpToPx(250.0F);
        recycleView.requestLayout();
        bottomLayout.getLayoutParams().height = DensityUtil.dpToPx(90.0F);
        bottomLayout.requestLayout();
    }

    @Override
    protected void setDialog(Window dialogWindow) {
        dialogWindow.setLayout(DensityUtil.dpToPx(280.0F), DensityUtil.dpToPx(300.0F));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_redpacket_recycleview);
    }

}
