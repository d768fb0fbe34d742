/*
 * Shows an H5 page either as a centered dialog sized to 88% of the screen or as a normal page,
 * chosen by an intent extra. onCreate first lets the parent build the page and then reads the
 * extras. In dialog mode it resizes the root, title bar, center layout and window. It then
 * replaces the title actions with a single close action and registers for EventBus. In dialog
 * mode, a DirectMessageEvent of type 102 or a CloseAdH5Event of type 1 closes the page, and every
 * finish plays the dialog-hide exit animation.
 */
package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.live.event.CloseAdH5Event;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.live.ui.TitleBar;

import de.greenrobot.event.EventBus;

public class AdH5Activity extends H5Activity {
    /**
     * This initial true is what isDialogLayout reports until readIntentExtras runs after
     * super.onCreate.
     */
    private boolean dialogMode = true;
    private TitleBar titleBar;
    private View rootLayout;
    private View centerLayout;
    /**
     * When true, closing through the title action also records a tracking event.
     */
    private boolean newWindow = false;

    public AdH5Activity() {
        // Nuwa hotfix reference; never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that it is already in effect while the parent's setup
        // runs.
        markStatusBarHandled();

        super.onCreate(savedInstanceState);

        readIntentExtras();

        if (dialogMode) {
            rootLayout = findViewById(R.id.root_layout);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            // Dialog size is 88% of each screen dimension, truncated; a 1080x1920 screen gives
            // 950x1689.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);
            rootLayout.setLayoutParams(params);
            rootLayout.setBackgroundResource(R.drawable.background_white_round);

            titleBar = (TitleBar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams titleParams = titleBar.getLayoutParams();
            // The title bar and center layout take the root's width so they line up with the
            // rounded dialog edges.
            titleParams.width = params.width;
            titleBar.setLayoutParams(titleParams);
            titleBar.setBackgroundResource(R.drawable.background_white_corner_top);
            titleBar.setScreenWidth(params.width);
            titleBar.requestLayout();

            centerLayout = findViewById(R.id.layout_center);
            ViewGroup.LayoutParams centerParams = centerLayout.getLayoutParams();
            centerParams.width = params.width;
            centerLayout.setLayoutParams(centerParams);


            Window window = getWindow();
            if (window != null) {
                // The window gets the same size, a transparent background and center gravity, so
                // only the rounded root shows, as a floating card.
                window.setLayout(params.width, params.height);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setBackgroundResource(R.drawable.background_white_round);
                }
                window.setGravity(Gravity.CENTER);

            }


        }
        // Clears title actions before adding close, so close is the only action set here.
        removeTitleActions();
        addTitleAction(new TitleBar.TextAction("关闭") {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void performAction(View btn) {
                if (newWindow) {
                    EventTracker.getInstance().trackEvent("zbj.gptcgb");
                }
                AdH5Activity.this.finish();
            }
        });
        EventBus.getDefault().register(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Op type 1, also the default when the extra is absent, means dialog mode; any other value
        // shows a normal page.
        int flag = intent.getIntExtra("extra_ad_h5_op_type", 1);
        dialogMode = flag == 1;

        newWindow = intent.getBooleanExtra("extra_ad_h5_window_type", false);
    }


    /**
     * Ignores right-button requests, so the title keeps only the close action.
     */
    @Override
    public void setRightButton(String text, View.OnClickListener listener, int color) {
        // 对话框不设置右按钮
    }

    @Override
    protected boolean isDialogLayout() {
        return dialogMode;
    }

    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            // Type 102 closes the page only in dialog mode; a normal page stays open.
            case 102:
                if (dialogMode) {
                    this.finish();
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the posting thread, unlike the main-thread handler above; only
     * type 1 in dialog mode closes the page.
     */
    public void onEvent(CloseAdH5Event closeAdH5Event) {
        if (closeAdH5Event != null && closeAdH5Event.getType() == 1) {
            if (dialogMode) {
                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onLoadFinish() {
    }

    @Override
    public void onReload() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish and sets no enter animation plus the dialog-hide animation for
        // the exiting page.
        overridePendingTransition(0, R.anim.anim_dialog_hide);
    }
}
