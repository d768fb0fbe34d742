/*
 * Shows text in a top-aligned overlay window that cannot be touched and removes it after two
 * seconds, like a toast. The window manager, params, text view and handler are static and are
 * created on the first show from the application context. A call made while text is still shown
 * cancels the pending removal. It then re-adds the view with the new line above the previous one
 * and restarts the timer.
 */
package com.elveza.modulelive.live.widget.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.modulelive.R;

public class FloatingDanmu {

    private static final String TAG = "FloatingDanmu";
    private static TextView mTextView;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mWindowLayoutParams;
    private static Handler mHandler;
    /**
     * Holds only the previous call's text, so show("a"), show("b"), show("c") ends with "c\nb",
     * not three lines.
     */
    private static String mLastContent;

    public static final int DURATION_TOAST_SHOW = 2000;

    /**
     * 展示一个floatWindow Toast
     *
     * @param content toast文案
     */
    public static void show(final String content) {
        // All static fields are set together in init, so a non-null window manager means the rest
        // exist.
        if (mWindowManager == null) {
            init(AppContext.getAppContext());
        }
        if (mTextView.getParent() != null) {
            // Clears the earlier removal so that its timer cannot take down the new text early.
            mHandler.removeCallbacksAndMessages(null);
            Log.d(TAG, "remove duplicate");
            mWindowManager.removeViewImmediate(mTextView);
            mTextView.setText(content + "\n" + mLastContent);
        } else {
            mTextView.setText(content);
        }
        mLastContent = content;
        mWindowManager.addView(mTextView, mWindowLayoutParams);
        // The handler was built without a looper argument, so this runs on the looper of the
        // thread that made the first call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "remove timeout");
                if (mTextView.getParent() != null) {
                    mWindowManager.removeViewImmediate(mTextView);
                }
                mLastContent = null;
            }
        }, DURATION_TOAST_SHOW);
    }

    private static void init(Context context) {
        Log.d(TAG, "init: ");
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.gravity = Gravity.TOP;
        mWindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // The window takes no focus and no touches, so input passes to whatever is underneath; the
        // screen stays on while it is visible.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // Inflated without a parent; the layout's root must be a TextView or this cast fails.
        mTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.float_danmu, null);
        mHandler = new Handler();
    }
}
