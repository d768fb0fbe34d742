/*
 * Shows short text messages in one shared overlay strip across the top of the screen, which
 * disappears two seconds after the latest message. All state is static and is created lazily on
 * the first show call, using the application context. A message that arrives while the strip is
 * still up cancels the pending removal and shows the new text above the previous one.
 */
package com.elveza.emlive.live.widget.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.emlive.R;

public class FloatingDanmu {

    private static final String TAG = "FloatingDanmu";
    public static final int DURATION_TOAST_SHOW = 2000;

    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mWindowLayoutParams;
    private static TextView mTextView;
    private static String mLastContent;

    /**
     * Built with no Looper argument, so it binds to the thread of the first show call, which must
     * have a Looper; the removal runnable runs on that thread.
     */
    private static Handler mHandler;

    public static void show(String content) {
        if (mWindowManager == null) {
            init(AppContextHolder.getContext());
        }

        if (mTextView.getParent() != null) {
            // 无论是否timeout都移除之前的回调
            mHandler.removeCallbacksAndMessages(null);

            Log.d(TAG, "remove duplicate");
            mWindowManager.removeViewImmediate(mTextView);

            // Only the previous message is kept. Showing a, b and c within the window gives b
            // above a, then c above b, never three lines.
            mTextView.setText(content + "\n" + mLastContent);
        } else {
            mTextView.setText(content);
        }

        mLastContent = content;

        mWindowManager.addView(mTextView, mWindowLayoutParams);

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
        // 获取WindowManager实例
        // 设置LayoutParams(全局变量）相关参数
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.gravity = Gravity.TOP;
        mWindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // The strip never takes focus or touches, so input goes to whatever lies underneath, and
        // the screen stays on while the strip is attached.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        mTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.float_danmu, null);
        mHandler = new Handler();
    }
}
