/*
 * Builds on the publish popup from SocialRightMenuPopup but inflates view_operation_menu instead,
 * and adds a publish_live entry. That entry opens the live screen with the cached location string
 * and then closes the popup.
 */
package com.elveza.modulebase.social;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.AppNavigator;

/**
 * 发布操作菜单
 */

public class OperationMenuPopup extends SocialRightMenuPopup {

    private FragmentActivity activity;

    public OperationMenuPopup(Fragment fragment, FragmentActivity activity) {
        super(fragment, activity, LayoutInflater.from(activity));
        this.activity = activity;
    }

    @Override
    protected void init() {
        // The parent's init sizes the window and binds its two publish buttons, so
        // view_operation_menu must also contain those button ids.
        super.init();

        bindViews();
    }

    private void bindViews(){
        mContentView.findViewById(R.id.publish_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When "location_cache" is unset, the null default is passed to the navigator
                // unchanged.
                AppNavigator.openLiveActivity(activity,true,PreferenceUtil.getString("location_cache",null),null);
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_operation_menu;
    }

}
