/*
 * Shows a web page either as a centred floating dialog or as a normal screen, chosen by an op type
 * read from the launch intent. Op types 1 and 3 shrink the window and its root, title bar and
 * center views to 88% of the display, round the corners and make the window background
 * transparent. Type 3 also hides the title bar and adds a corner close icon. Every mode gets a
 * text close action on the left. While alive the activity listens on EventBus and, in floating
 * mode, finishes on a direct message of type 102 or an IntHolder carrying 1.
 */
package com.elveza.moduleh5.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.moduleh5.R;
import com.elveza.moduleh5.model.IntHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdH5Activity extends H5Activity {

    private FrameLayout webContainer;
    private View rootLayout;
    private View centerLayout;
    private TitleBar titleBar;
    /**
     * Defaults to 1 when the extra is absent, so an intent without it opens as a floating window.
     */
    private int opType;
    /**
     * When true, the left close action records a button statistic before finishing.
     */
    private boolean windowType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so opType is already set if base setup calls
        // initContent or isFloatingWindow.
        disableSlideBack();
        readIntentExtras();
        super.onCreate(savedInstanceState);

        if (isFloatingWindow()) {

            rootLayout = findViewById(R.id.root_layout);
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            // For example, on a 1080x1920 display the root becomes 950x1689, because the int cast
            // truncates 950.4 and 1689.6.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);

            rootLayout.setLayoutParams(layoutParams);
            rootLayout.setBackgroundResource(R.drawable.background_white_round);

            titleBar = (TitleBar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams titleBarLayoutParams = titleBar.getLayoutParams();
            // The title bar and center layout take the same width as the shrunk root so they line
            // up with it; setScreenWidth gives the title bar that width to lay itself out against.
            titleBarLayoutParams.width = layoutParams.width;
            titleBar.setLayoutParams(titleBarLayoutParams);
            titleBar.setBackgroundResource(R.drawable.background_white_corner_top);
            titleBar.setScreenWidth(layoutParams.width);
            titleBar.requestLayout();

            centerLayout = findViewById(R.id.layout_center);
            ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
            centerLayoutParams.width = layoutParams.width;
            centerLayout.setLayoutParams(centerLayoutParams);

            webContainer = (FrameLayout) findViewById(R.id.h5_web_container);
            RelativeLayout.LayoutParams webLayoutParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            int margin = DensityUtil.dpToPx(4.0F);
            // A 4dp margin on every side keeps the web content inside the rounded background.
            webLayoutParams.setMargins(margin, margin, margin, margin);

            Window window = getWindow();
            if (window != null) {
                // Sizing the window itself to the same dimensions, with a transparent background
                // and centre gravity, is what makes the activity sit like a dialog over the
                // previous screen.
                window.setLayout(layoutParams.width, layoutParams.height);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setBackgroundResource(R.drawable.background_white_round);
                }
                window.setGravity(Gravity.CENTER);
            }

            if (opType == 3) {

                addCloseButton();
            }
        }

        // Existing actions are cleared first, so the left side holds only this close action.
        clearTitleBarActions();
        addLeftAction(new TitleBar.TextAction(getString(R.string.dialog_close)) {
            @Override
            public void onActionClick(View view) {
                if (windowType) {
                    StatisticsManager.getInstance().putButtonData("zbj.gptcgb");
                }
                finish();
            }
        });

        // Paired with unregister in onDestroy; without it neither @Subscribe method receives
        // events.
        EventBus.getDefault().register(this);
    }

    // Adds a close icon in the top right corner of the web container's parent
    private void addCloseButton() {
        // In type 3 the title bar is hidden, so this icon is the on-screen close control; it uses
        // top-right RelativeLayout rules alongside the web container in that container's parent.
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.btn_record_share_close_normal);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        ((ViewGroup) webContainer.getParent()).addView(imageView, layoutParams);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        opType = intent.getIntExtra("extra_ad_h5_op_type", 1);
        windowType = intent.getBooleanExtra("extra_ad_h5_window_type",false);
    }

    @Override
    public void setSubLeftButton(String text, View.OnClickListener clickListener, int textColor) {

    }

    @Override
    public void initContent() {
        // Replaces the parent's initContent entirely, so H5Activity's back-navigation title
        // listener is never installed; the title bar is hidden only for op type 3.
        setTitleBarVisible(opType != 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectMessageEvent(DirectMessageEvent directMessage) {
        // Delivered on the main thread; only type 102 is acted on, and only in floating mode.
        switch (directMessage.type) {
            case 102: {
                if (isFloatingWindow()) {
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCloseActivityEvent(IntHolder eventData) {
        if (eventData != null && eventData.getValue() == 1 && isFloatingWindow()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy stops a finished instance from receiving further events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty override skips the parent's status bar setup, including its transparent mode.
     */
    @Override
    protected void setupStatusBar() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void finish() {
        // Result 0 is the same value as RESULT_CANCELED; overriding the transition after
        // super.finish swaps the exit animation for the dialog hide animation with no enter
        // animation.
        setResult(0);
        super.finish();
        overridePendingTransition(0, R.anim.anim_dialog_hide);
    }

    // Op types 1 and 3 show the page as a floating dialog
    private boolean isFloatingWindow() {
        return opType == 1 || opType == 3;
    }
}
