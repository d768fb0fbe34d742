/*
 * Shows a caller-supplied layout inside a dialog-styled activity and hands the inflated view to a
 * callback for binding. Before starting it, the caller puts a ViewBinder in the static
 * pendingCallback and passes the layout id and a theme flag as Intent extras. onCreate moves the
 * callback into the instance, and onResume binds it or finishes. Touches outside the window are
 * swallowed, and Back works only under the normal theme.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.R;

public class DialogActivity extends FragmentActivity {

    /**
     * One-shot handoff slot: onCreate reads it and resets it to null, so each new instance takes
     * the callback stored just before it started.
     */
    public static DialogUtils.ViewBinder<Activity> pendingCallback;
    private DialogUtils.ViewBinder<Activity> callback;

    private LinearLayout contentRoot;
    private View contentView;
    private boolean normalTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        normalTheme = intent.getBooleanExtra("KEY_IS_NORMAL_ACTIVITY_THEME", false);
        // The theme is set before super.onCreate so that it applies before any view is created.
        if (normalTheme) {
            setTheme(android.R.style.Theme_Black_NoTitleBar);
        }
        super.onCreate(savedInstanceState);
        this.callback = pendingCallback;
        pendingCallback = null;
        final int layoutId = intent.getIntExtra("KEY_CONTENT_LAYOUT_ID", -1);
        if (layoutId == -1) {
            DialogUtils.showToast("无法显示对话框：没有提供布局id！");
            finish();
        } else {
            contentRoot = (LinearLayout) View.inflate(this, R.layout.activity_dialog, null);
            contentView = View.inflate(this, layoutId, null);
            setContentView(contentRoot);
            contentRoot.addView(contentView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null callback, as when the activity is recreated after the static slot was already
        // emptied, closes the activity.
        if (null != callback) {
            callback.bind(contentView, this);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (normalTheme) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return isTouchOutside(this, event) ? true : super.dispatchTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window. With slop 16 and a decor view 600 pixels wide, x =
     * -20 or x = 620 counts as outside, while x = 610 does not.
     */
    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
