/*
 * A SurfaceView that shows the front camera preview in portrait and saves a captured still photo
 * as a JPEG file. The constructor records the screen size, picks the front camera id and registers
 * this view as its holder's callback. After that, surfaceCreated opens the camera, surfaceChanged
 * configures it and starts the preview, and surfaceDestroyed stops and releases it. takePhoto
 * applies the parameters again and triggers capture; jpegCallback rotates the image, writes it to
 * photoPath, reports the outcome to the OnTakePhotoListener and restarts the preview. The camera
 * field is shared by all these steps and is null whenever no camera is open.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elveza.android.util.log.DebugLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback {
    /**
     * Field initializers run after the super constructor, so getContext() already works here. The
     * path is read each time a picture is saved, so a caller may change it before takePhoto; every
     * capture overwrites the same file.
     */
    public String photoPath = new File(getContext().getFilesDir(), "kaihu_head.jpg").getPath();
    private Camera camera;
    private Context context;
    private OnTakePhotoListener takePhotoListener;
    private SurfaceHolder surfaceHolder;
    private int screenWidth;
    private int screenHeight;
    private int cameraCount;
    /**
     * Stays 0 when no front-facing camera is found, so Camera.open then opens camera 0.
     */
    private int mFrontCameraId;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The screen size and camera id have to be set before the holder callback is registered,
        // because surfaceCreated and surfaceChanged use them.
        initScreenSize(context);
        findFrontCamera();
        initSurfaceHolder();
    }

    private void initScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    private void initSurfaceHolder() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Newer platform versions ignore this setting and pick the surface type themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.info("CameraSurfaceView", "surfaceCreated");
        if (null == camera) {
            try {
                // A failure in open or setPreviewDisplay is only printed. If open fails, camera
                // stays null, and surfaceChanged and takePhoto then do nothing.
                camera = Camera.open(mFrontCameraId);
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.info("CameraSurfaceView", "surfaceChanged");
        if (camera == null) {
            return;
        }
        // Uses the screen size, not the width and height of the surface, so the sizing follows the
        // display.
        setCameraParams(screenWidth, screenHeight);
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.info("CameraSurfaceView", "surfaceDestroyed");
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        // Clearing the field lets the next surfaceCreated open a fresh camera.
        camera = null;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            Log.i("CameraSurfaceView", "onAutoFocus success=" + success);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void takePhoto() {
        if (camera != null) {
            setCameraParams(screenWidth, screenHeight);
            // takePicture stops the preview; jpegCallback starts it again once the file has been
            // handled.
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        }
    }

    public void setOnTakePhotoListener(OnTakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            Log.i("CameraSurfaceView", "shutter");
        }
    };

    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i("CameraSurfaceView", "raw");
        }
    };

    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bm = null;
            BufferedOutputStream bos = null;
            try {
                // data holds the JPEG bytes. setDisplayOrientation turns only the preview, so the
                // captured image is rotated here by -90 degrees; a 1920x1080 capture becomes
                // 1080x1920.
                bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                bm = rotateBitmap(-90, bm);

                File file = null;
                // The file is written only when external storage reports mounted. Otherwise the
                // listener gets false with a null path and a short toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    DebugLog.info("CameraSurfaceView", "Environment.getExternalStorageDirectory()="
                            + Environment.getExternalStorageDirectory());
                    String path = photoPath;
                    file = new File(path);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    // Setting bos to null after closing keeps the finally block from closing the
                    // stream a second time.
                    bos = null;

                    if (takePhotoListener != null) {
                        takePhotoListener.onPhotoTaken(true, file.getPath());
                    }
                } else {
                    if (takePhotoListener != null) {
                        takePhotoListener.onPhotoTaken(false, null);
                    }
                    Toast.makeText(context, "没有检测到内存卡", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (takePhotoListener != null) {
                    takePhotoListener.onPhotoTaken(false, null);
                }
            } finally {
                // This runs on both success and failure: it closes the stream if a write failed
                // partway, frees the bitmap and restarts the preview. Only IOException is caught
                // here.
                try {
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                    if (bm != null) {
                        bm.recycle();
                    }
                    CameraSurfaceView.this.camera.stopPreview();
                    CameraSurfaceView.this.camera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public interface OnTakePhotoListener {
        void onPhotoTaken(boolean result, String filePath);
    }

    private void findFrontCamera() {
        cameraCount = Camera.getNumberOfCameras();
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        // When there are several front-facing cameras, the last index found is kept.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFrontCameraId = camIdx;
            }
        }
    }

    private void setCameraParams(int width, int height) {
        DebugLog.info("CameraSurfaceView", "setCameraParams  width=" + width + "  height=" + height);
        Camera.Parameters params = camera.getParameters();
        // For example, a 1080x1920 portrait screen gives 1920/1080 = 1.7777778.
        float screenRatio = (float) height / width;

        Camera.Size picSize = findPictureSize(params.getSupportedPictureSizes(), screenRatio);
        if (null == picSize) {
            Log.i("CameraSurfaceView", "null == picSize");
            picSize = params.getPictureSize();
        }
        DebugLog.info("CameraSurfaceView", "picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);
        float picWidth = (float) picSize.width;
        float picHeight = (float) picSize.height;
        params.setPictureSize(picSize.width, picSize.height);
        // The view takes the full screen height, and its width is scaled by the picture's height
        // over its width. Picture sizes are reported landscape, so a 1920x1080 picture on a
        // 1920-pixel-tall screen gives a width of 1080 × 1920 / 1920 = 1080.
        setLayoutParams(new FrameLayout.LayoutParams((int) ((picHeight / picWidth) * height), height));

        params.setJpegQuality(100);
        // Continuous picture focus is used only when the camera lists it; otherwise the current
        // focus mode stays.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.cancelAutoFocus();
        // Turns the preview by 90 degrees so it appears upright in portrait.
        camera.setDisplayOrientation(90);
        camera.setParameters(params);
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    private Camera.Size findPictureSize(List<Camera.Size> pictrueSizes, float screenRatio) {
        Log.i("CameraSurfaceView", "screenRatio=" + screenRatio);
        Camera.Size picSize = null;
        for (Camera.Size size : pictrueSizes) {
            float picRatio;
            // With real screen dimensions the ratio is always positive, so each size is measured
            // as long side over short side, the same way screenRatio is built.
            if (screenRatio > 0) {
                picRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            } else {
                picRatio = (float) Math.min(size.width, size.height) / Math.max(size.width, size.height);
            }

            DebugLog.info("CameraSurfaceView", "picSize.width=" + size.width + "  picSize.height=" + size.height
                    + "   currentRatio:" + picRatio + "  screenRatio:" + screenRatio);
            // The ratios must match exactly as floats. 1920x1080 and 1280x720 both give 1.7777778
            // and match a 1920x1080 screen; 1920x1088 does not match. The first match in list
            // order wins.
            if ((picRatio - screenRatio) == 0) {
                picSize = size;
                break;
            }
        }

        if (null == picSize) {
            // Fallback: take the first size whose width over height is exactly 4/3, such as
            // 1600x1200. If none exists the result is null, and setCameraParams keeps the camera's
            // current picture size.
            for (Camera.Size size : pictrueSizes) {
                if (((float) size.width / size.height) == (4.0f / 3)) {
                    picSize = size;
                    break;
                }
            }
        }
        return picSize;
    }
}
