/*
 * Wraps H5Activity as an ad page that shows either as a centred dialog sized to 88% of the screen
 * or at normal size, chosen by Intent extras read right after super.onCreate. Both modes get a
 * close button and the anim_dialog_hide exit animation. In dialog mode the page also closes itself
 * when a DirectMessageEvent of type 102 or a ChannelStateEvent of type 1 arrives. It is registered
 * with EventBus from onCreate until onDestroy.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.event.ChannelStateEvent;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.tracker.EventTracker;
import com.elveza.live.ui.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * AD H5页面容器
 */
public class AdH5Activity extends H5Activity {

    /**
     * 弹窗式H5
     */
    private boolean dialogMode = true;

    /**
     * 窗口式H5
     */
    private boolean windowMode = false;

    private View rootLayout;
    private View centerLayout;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This overwrites both field defaults. A missing op-type extra counts as 1 and selects
        // dialog mode, and a missing window extra leaves windowMode false.
        readPageType();

        if (dialogMode) {
            rootLayout = findViewById(R.id.root_layout);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            // For example, a 1080x1920 screen gives 950x1689 after the int cast truncates. The
            // title bar and centre layout get the same width, and the window itself gets the full
            // size.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);

            rootLayout.setLayoutParams(params);

            titleBar = (TitleBar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams titleParams = titleBar.getLayoutParams();
            titleParams.width = params.width;
            titleBar.setLayoutParams(titleParams);
            titleBar.setScreenWidth(params.width);
            titleBar.requestLayout();

            centerLayout = findViewById(R.id.layout_center);
            ViewGroup.LayoutParams centerParams = centerLayout.getLayoutParams();
            centerParams.width = params.width;
            centerLayout.setLayoutParams(centerParams);

            getWindow().setLayout(params.width, params.height);

        }


        // Empties the parent's title-bar items before the close button is added.
        clearTitleBarItems();

        TitleBar.TitleBarButton next = new TitleBar.TitleBarButton("关闭") {
            @Override
            public void onClick(View v) {
                // Tracking fires only for window-mode pages; finish runs either way.
                if (windowMode) {
                    EventTracker.getInstance().track("zbj.gptcgb");
                }
                finish();
            }
        };

        addTitleBarItem(next);
        getWindow().setGravity(Gravity.CENTER);
        EventBus.getDefault().register(this);
    }

    /**
     * 读取Intent中的页面类型
     */
    private void readPageType() {

        dialogMode = getIntent().getIntExtra("extra_ad_h5_op_type", 1) == 1;
        windowMode = getIntent().getBooleanExtra("extra_ad_h5_window_type", false);
    }

    @Override
    public void setSubLeftAction(String title, View.OnClickListener l,
                                 int background) {
        // Nothing
    }

    @Override
    protected boolean needsSessionEvent() {
        // The parent's session-event handling is requested only for dialog-mode pages.
        return dialogMode;
    }

    @Override
    protected void applyStatusBar() {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_dialog_hide);
    }

    /**
     * EventBus delivers this method on the main thread; any type other than 102 is ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 102:
                if (dialogMode) {
                    finish();
                }
                break;
        }
    }

    /**
     * Delivered on the posting thread; a null event or any type other than 1 leaves the page open.
     */
    public void onEvent(ChannelStateEvent event) {
        if (event != null && event.getType() == 1) {
            if (dialogMode) {
                finish();
            }
        }
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
