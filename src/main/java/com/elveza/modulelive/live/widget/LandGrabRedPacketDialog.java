package com.elveza.modulelive.live.widget;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulelive.R;

/**
 * Landscape variant of the grab dialog: a shorter 300 dp window, a 250 dp list and a 90 dp bottom
 * bar.
 */
public class LandGrabRedPacketDialog extends GrabRedPacketDialog {

    @Override
    protected void findView(View root) {
        // Calls super first so recycleView and bottomLayout are found before they are resized.
        super.findView(root);

        recycleView.getLayoutParams().height = DensityUtil.dpToPx(250.0F);
        recycleView.requestLayout();

        bottomLayout.getLayoutParams().height = DensityUtil.dpToPx(90.0F);
        bottomLayout.requestLayout();
    }

    @Override
    protected void setDialog(Window window) {
        window.setLayout(DensityUtil.dpToPx(280.0F),
                DensityUtil.dpToPx(300.0F));
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.shape_redpacket_recycleview);
    }
}
