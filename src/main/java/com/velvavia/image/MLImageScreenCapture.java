/*
 * Captures the screen into an image context. startScreenCapture parks this object in a static slot
 * and opens ConsentActivity in a new task; that activity shows the system prompt and passes the
 * answer to onConsent, which builds the projection, starts the context's SurfaceTexture buffer
 * source and points a mirroring virtual display at the source's input surface. A failed step tears
 * down what was made through stopScreenCapture, and the listener hears the result each time
 * onConsent runs. Pausing swaps the display's surface for null instead of tearing anything down.
 */
package com.velvavia.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

/**
 * Feeds the screen into an image context: after the user allows screen capture (through
 * ConsentActivity), a virtual display of the screen renders into the context's buffer source.
 * While paused the display renders nowhere.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MLImageScreenCapture {

    public interface MLImageScreenCaptureListener {
        void onStartCaptureScreenResult(boolean result);
    }

    /**
     * Only a result carrying this request code is passed on to the pending capture.
     */
    private static final int REQUEST_CODE = 0x5c;
    /**
     * Holds the capture waiting for consent; a second startScreenCapture before the answer
     * replaces it, so only the latest caller hears the result.
     */
    private static MLImageScreenCapture sPending;

    private final Context mContext;
    private final MLImageContext mImageContext;
    private final MLImageScreenCaptureListener mListener;
    private MLImageBufferSource mSource;
    private Surface mSurface;
    private MediaProjection mProjection;
    private VirtualDisplay mDisplay;
    /**
     * The 720 by 1280 defaults apply unless setVideoParams runs before consent arrives, since the
     * size is read only when the display and buffer source are made.
     */
    private int mWidth = 720;
    private int mHeight = 1280;
    private float mFrameRate = 20f;
    private boolean mPaused;

    public MLImageScreenCapture(Context context, MLImageContext imageContext, MLImageScreenCaptureListener listener) {
        // Keeps the application context, so this object holds no activity and can start
        // ConsentActivity from any caller's context.
        mContext = context.getApplicationContext();
        mImageContext = imageContext;
        mListener = listener;
    }

    public void setVideoParams(int width, int height, float frameRate) {
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
    }

    /**
     * Asks the user to allow screen capture; the outcome arrives through the listener.
     *
     * @return false when screen capture can't be asked for on this device
     */
    public boolean startScreenCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        sPending = this;
        Intent intent = new Intent(mContext, ConsentActivity.class);
        // Needed because an application context starts the activity outside any existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    public synchronized void stopScreenCapture() {
        if (mDisplay != null) {
            mDisplay.release();
            mDisplay = null;
        }
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mSource = null;
    }

    public synchronized void setPauseCapture(boolean pause) {
        mPaused = pause;
        if (mDisplay != null) {
            // A null surface makes the display render nowhere while paused; resuming hands back
            // the same input surface.
            mDisplay.setSurface(pause ? null : mSurface);
        }
    }

    private synchronized void onConsent(int resultCode, Intent data) {
        boolean started = false;
        // A denied prompt or missing result data skips all set-up, and the listener gets false.
        if (resultCode == Activity.RESULT_OK && data != null) {
            MediaProjectionManager manager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mProjection = manager.getMediaProjection(resultCode, data);
            mSource = new MLImageBufferSource(MLImageBufferSource.ML_IMAGE_BUFFER_INPUT_ANDROID_SurfaceTexture);
            // The context's buffer source is started at the capture size first; if the projection
            // is null or the source fails to start, no surface or display is made.
            if (mProjection != null && mImageContext._startBufferSource(
                    MLImageBufferSource.ML_IMAGE_BUFFER_INPUT_ANDROID_SurfaceTexture, mWidth, mHeight)) {
                mSurface = mSource.createInputSurface();
                if (mSurface != null) {
                    int dpi = mContext.getResources().getDisplayMetrics().densityDpi;
                    // The display mirrors the screen at the device's density; if consent arrives
                    // while paused it starts with no surface, matching setPauseCapture.
                    mDisplay = mProjection.createVirtualDisplay("MLImageScreenCapture", mWidth, mHeight, dpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mPaused ? null : mSurface, null, null);
                    started = mDisplay != null;
                }
            }
            if (!started) {
                // Releases whichever of display, projection and surface were made before the
                // failing step.
                stopScreenCapture();
            }
        }
        if (mListener != null) {
            mListener.onStartCaptureScreenResult(started);
        }
    }

    /**
     * Shows the system's screen capture prompt and hands the answer to the pending capture.
     */
    public static class ConsentActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Takes and clears the pending capture before checking the request code, so even an
            // unrelated result drops it.
            MLImageScreenCapture capture = sPending;
            sPending = null;
            if (requestCode == REQUEST_CODE && capture != null) {
                capture.onConsent(resultCode, data);
            }
            // Finishes in every case, so the invisible host of the prompt never lingers.
            finish();
        }
    }
}
