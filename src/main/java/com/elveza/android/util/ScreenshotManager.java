/*
 * Singleton front for ScreenshotUtil. requestScreenshot starts the capture request from an
 * activity. That activity must then pass its onActivityResult arguments to onActivityResult here,
 * which adapts ScreenshotUtil's callback to this class's Callback. No state is held beyond the
 * single instance.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * 截屏：申请录屏权限，拿到结果后截一帧、存成文件，经 Callback 通知页面
 */
public class ScreenshotManager {

    public interface Callback {
        /** 截到的画面（存文件之前） */
        void onSnapshot(Bitmap bitmap);

        /** 存好的文件路径 */
        void onScreenshotSaved(String path);

        /** 不能截屏（系统不支持、没有权限等） */
        void onScreenshotFailed(@NonNull Exception exception);

        /** 截到了但没能存下 */
        void onScreenshotError();
    }

    private static final ScreenshotManager INSTANCE = new ScreenshotManager();

    public static ScreenshotManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns what ScreenshotUtil.startScreenshotCapture reports. The captured result arrives
     * later, through onActivityResult.
     */
    public boolean requestScreenshot(Activity activity) {
        return ScreenshotUtil.getInstance().startScreenshotCapture(activity);
    }

    /**
     * The mapping crosses names: ScreenshotUtil's onFailed is delivered as onScreenshotError, and
     * its onError as onScreenshotFailed. The bitmap and path callbacks pass through unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, final Callback callback) {
        ScreenshotUtil.getInstance().handleScreenshotResult(requestCode, resultCode, data, new ScreenshotUtil.ScreenshotCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                callback.onSnapshot(bitmap);
            }

            @Override
            public void onSaved(String path) {
                callback.onScreenshotSaved(path);
            }

            @Override
            public void onFailed() {
                callback.onScreenshotError();
            }

            @Override
            public void onError(@NonNull Exception exception) {
                callback.onScreenshotFailed(exception);
            }
        });
    }
}
