/*
 * Floating window with the front camera's preview on a TextureView. show opens the camera first,
 * then shows a 120 by 160 dp window and starts the preview once a surface texture exists, either
 * at once or when onSurfaceTextureAvailable fires. mIsShowing gates both preview starts. dismiss
 * and surface destruction both release the camera, so each show opens it again.
 */
package com.elveza.modulelive.live.widget.floating;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulelive.R;

import java.io.IOException;

/**
 * A small draggable window with the front camera's preview, shown over other apps while the
 * screen is pushed. show returns false when the camera cannot be opened; the window then stays
 * hidden.
 */
public class FloatingCameraView extends BaseFloatingView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "FloatingCameraView";

    /**
     * Found in onFinishInflate, so this view has to come from a layout that holds
     * float_camera_preview.
     */
    private TextureView mPreviewView;
    private Camera mCamera;
    /**
     * True from a successful show until dismiss.
     */
    private boolean mIsShowing = false;

    public FloatingCameraView(Context context) {
        super(context);
    }

    public FloatingCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPreviewView = (TextureView) findViewById(R.id.float_camera_preview);
        mPreviewView.setSurfaceTextureListener(this);
    }

    @Override
    protected boolean supportMoveHorizon() {
        return true;
    }

    @Override
    protected boolean supportMoveVertical() {
        return true;
    }

    @Override
    protected int getLayoutGravity() {
        return Gravity.RIGHT | Gravity.TOP;
    }

    public boolean show() {
        // A repeated show returns true without opening a second camera.
        if (mIsShowing) {
            return true;
        }
        // The camera is opened before the window appears, so a failure leaves the window hidden
        // and mIsShowing false.
        if (!openCamera()) {
            return false;
        }
        showView(this, DensityUtil.dp2px(120.0F), DensityUtil.dp2px(160.0F));
        mIsShowing = true;
        // The texture may already exist when the window is shown again.
        if (mPreviewView.isAvailable()) {
            // If the texture is not ready yet, the preview starts later in
            // onSurfaceTextureAvailable.
            startPreview(mPreviewView.getSurfaceTexture());
        }
        return true;
    }

    public void dismiss() {
        if (mIsShowing) {
            releaseCamera();
            hideView();
        }
        // Cleared even when the window was not showing, so dismiss can be called at any time.
        mIsShowing = false;
    }

    @Override
    public boolean isShown() {
        return mIsShowing;
    }

    private boolean openCamera() {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Stays -1 when no front camera is found; Camera.open() then opens the first
            // back-facing camera and may return null, which makes the open fail.
            int cameraId = -1;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            mCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "open camera failed: " + e.getMessage());
            mCamera = null;
        }
        return mCamera != null;
    }

    private void startPreview(SurfaceTexture texture) {
        if (mCamera == null) {
            return;
        }
        try {
            // Rotates the preview by a fixed 90 degrees, whatever the device orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "start preview failed: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before the camera is released. mCamera is then set to null,
            // so a second release does nothing and a later startPreview returns at once.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A texture that appears while the window is hidden starts nothing.
        if (mIsShowing) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // After this the camera stays released even while the window shows, until the next dismiss
        // and show.
        releaseCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
