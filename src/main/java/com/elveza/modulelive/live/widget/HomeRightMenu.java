/*
 * Popup menu with two entries, each opening the live activity and then closing itself. The entries
 * differ only in the boolean passed to openLiveActivity. Both entries pass a cached location
 * string only when the mock preference is on.
 */
package com.elveza.modulelive.live.widget;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.live.ui.BasePopupWindow;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.AppNavigator;

public class HomeRightMenu extends BasePopupWindow {
    private FragmentActivity mActivity;
    private TextView mPublishLiveTV;
    private TextView mPubslihScreenTV;

    /**
     * Stays null unless the "location_mock" preference is true, in which case it is read from
     * "location_cache".
     */
    private String mLocationCor;

    public HomeRightMenu(FragmentActivity activity, LayoutInflater layoutInflater) {
        super(activity);
        this.mActivity = activity;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.home_right_menu_animation);
        // Transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));

        if (PrefUtil.getBoolean("location_mock", false)) {
            mLocationCor = PrefUtil.getString("location_cache", null);
        }

        mPublishLiveTV = (TextView) mContentView.findViewById(R.id.publish_live);
        mPubslihScreenTV = (TextView) mContentView.findViewById(R.id.publish_screen_live);
        mPublishLiveTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // true for the publish_live entry; the screen entry below passes false.
                AppNavigator.openLiveActivity(mActivity, true, mLocationCor, null);
                dismiss();
            }
        });
        mPubslihScreenTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppNavigator.openLiveActivity(mActivity, false, mLocationCor, null);
                dismiss();
            }
        });

    }

    /**
     * 布局resID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_live_menu;
    }

}
