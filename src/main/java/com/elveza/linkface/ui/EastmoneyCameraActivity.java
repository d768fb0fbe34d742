/*
 * Lets the user take one still photo and saves it to the path passed in the starting intent under
 * the key filepath. Once the surface exists, the surface callback opens the camera, chooses a
 * focus mode and picture size, and starts preview. The shutter button or the camera key then
 * captures, and the picture callback decodes, rotates, shows and writes the image, swapping the
 * shutter bar for a confirm bar. Confirm returns RESULT_OK and retake restores preview. The flags
 * continuousFocus and focused gate capture, and camera is null whenever the surface is gone.
 */
package com.elveza.linkface.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.linkface.R;
import com.elveza.linkface.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class EastmoneyCameraActivity extends Activity {

    private Camera camera;
    private SurfaceView surfaceView;
    private ImageView previewImage;
    private Bitmap photoBitmap;
    private Camera.Parameters cameraParameters = null;
    private Button takePhotoButton;
    private Button sureButton;
    private Button retakeButton;
    private LinearLayout takePhotoBar;
    private LinearLayout confirmBar;
    /**
     * Replaced in onCreate by the intent extra, which is null when the starting intent lacks it.
     */
    private String filePath = "";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");
        setContentView(R.layout.recog_eastmoney_camera);

        previewImage = (ImageView) findViewById(R.id.previewPhoto);

        takePhotoButton = (Button) findViewById(R.id.takephotoBtn);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Capture waits for focus: it always goes ahead under continuous focus,
                    // otherwise only after the last autofocus succeeded. If the surface is gone,
                    // camera is null and the resulting exception is only printed.
                    if (continuousFocus || focused) {
                        camera.takePicture(null, null, new TakePictureCallback());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        takePhotoBar = (LinearLayout) findViewById(R.id.takephoto_bar);
        confirmBar = (LinearLayout) findViewById(R.id.takephoto_bar2);

        sureButton = (Button) findViewById(R.id.sureBtn);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo is already on disk by now, so the caller gets RESULT_OK with no data.
                setResult(RESULT_OK);
                finish();
            }
        });
        retakeButton = (Button) findViewById(R.id.retakephotoBtn);
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBar.setVisibility(View.GONE);
                previewImage.setVisibility(View.GONE);
                takePhotoBar.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
                // Preview stops after takePicture, so it has to be restarted here before another
                // capture.
                camera.startPreview();
            }
        });
        findViewById(R.id.guideMsg).setBackgroundColor(0xCC4D4D4D);
        surfaceView = (SurfaceView) findViewById(R.id.surface_local);
        // Needed for camera preview on older platform versions and ignored on newer ones.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }

    private final class TakePictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (null != data) {
                try {
                    photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The camera bytes keep sensor orientation, so the bitmap is turned by the
                    // same angle used for the preview display, for example 90 in ROTATION_0.
                    photoBitmap = BitmapUtils.rotateBitmap(getDisplayRotation(EastmoneyCameraActivity.this), photoBitmap);
                    previewImage.setImageBitmap(photoBitmap);
                    previewImage.setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.GONE);
                    takePhotoBar.setVisibility(View.GONE);
                    confirmBar.setVisibility(View.VISIBLE);
                    // The rotated bitmap is re-encoded and written to filePath. A write failure is
                    // caught below after the screen has already switched to the confirm bar, and
                    // the toast is then skipped.
                    writeToFile(BitmapUtils.bitmapToBytes(photoBitmap));
                    Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera == null) {
                return;
            }
            cameraParameters = camera.getParameters();
            cameraParameters.setPictureFormat(ImageFormat.NV21);
            if (continuousFocus) {
                camera.cancelAutoFocus(); // 先要取消掉进程中所有的聚焦功能
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                camera = Camera.open();
                Camera.Parameters myParam = camera.getParameters();
                List<String> supportedFocusModes = myParam.getSupportedFocusModes();
                // 1.如果不支持,则就不取设置相机的聚焦模式,这样就还取开启默认的聚焦模式
                // 2.如果支持,当支持连续聚焦时,在初始化的时候就设置连续聚焦模式
                if (null != supportedFocusModes && supportedFocusModes.size() > 0) {
                    if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        // Only ever set to true, so it also decides whether taps refocus and
                        // whether the guide message is hidden.
                        continuousFocus = true;
                        myParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        myParam.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }

                List<Camera.Size> supportedPictureSizes = myParam.getSupportedPictureSizes();
                if (supportedPictureSizes != null && supportedPictureSizes.size() > 0) {
                    boolean findOptimumSize = false;
                    int min = 0;
                    int min_size = 0;
                    // Takes the first listed size whose width lies in 720..1280 and stops there;
                    // otherwise it remembers the widest size under 720. For example, 1920x1080,
                    // 1280x720, 640x480 picks 1280x720, while 1920x1080, 640x480, 320x240 picks
                    // 640x480.
                    for (int i = 0; i < supportedPictureSizes.size(); i++) {
                        Camera.Size currentSize = supportedPictureSizes.get(i);
                        if (currentSize.width >= 720 && currentSize.width <= 1280) {
                            myParam.setPictureSize(currentSize.width, currentSize.height);
                            findOptimumSize = true;
                            break;
                        }
                        if (currentSize.width < 720) {
                            // Keeps the widest size together with its own height. For example,
                            // sizes 640x360 and 480x480 yield 640x360.
                            if (currentSize.width > min) {
                                min = currentSize.width;
                                min_size = currentSize.height;
                            }
                        }
                    }
                    // 如果找不到合适的分辨率就选宽度小于720的最大值
                    if (!findOptimumSize && min > 0) {
                        // When every size is wider than 1280, min stays 0 and the camera keeps its
                        // default picture size.
                        myParam.setPictureSize(min, min_size);
                    }
                }
                camera.setParameters(myParam);
                camera.setPreviewDisplay(holder);
                camera.setDisplayOrientation(getDisplayRotation(EastmoneyCameraActivity.this));
                camera.startPreview();

                // Continuous focus needs no manual autofocus, so cancelling lets the continuous
                // mode run and the handler hides the guide. Otherwise one autofocus runs now, and
                // focused stays false until it succeeds.
                if (continuousFocus) {
                    camera.cancelAutoFocus();
                    guideHandler.sendEmptyMessage(0);
                } else {
                    camera.autoFocus(autoFocusCallback); // 执行聚焦
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing the camera here frees it for other apps, and the null makes the key and
            // touch handlers skip work until the surface is created again.
            if (camera != null) {
                camera.stopPreview(); // 停止浏览
                camera.release();
                camera = null;
            }
        }

    }

    /**
     * Creates or overwrites the file at filePath; a null path makes the File constructor throw
     * NullPointerException, which the picture callback catches.
     */
    public void writeToFile(byte[] data) throws IOException {
        File file = new File(filePath);
        FileOutputStream outStream = new FileOutputStream(file);
        outStream.write(data);
        outStream.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The camera key captures only on its first down event, ignoring auto-repeat, and unlike
        // the shutter button it does not wait for focus. Every key still goes on to the default
        // handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_CAMERA:
            if (camera != null) {
                if (event.getRepeatCount() == 0) {
                    camera.takePicture(null, null, new TakePictureCallback()); // 进行拍摄
                }
                break;
            }
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The same angle serves the preview orientation and the photo rotation: ROTATION_0 gives 90,
     * ROTATION_90 gives 0, ROTATION_180 gives 270, ROTATION_270 gives 180, and any other value
     * gives 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
        case Surface.ROTATION_0:
            return 90;
        case Surface.ROTATION_90:
            return 0;
        case Surface.ROTATION_180:
            return 270;
        case Surface.ROTATION_270:
            return 180;
        }
        return 0;
    }

    private boolean continuousFocus = false;
    /**
     * Holds only the latest autofocus result; a tap clears it before refocusing, so the shutter
     * stays blocked until that focus succeeds.
     */
    private boolean focused = false;
    /**
     * Built on the main thread with the activity, so the message from surfaceCreated is handled
     * where views may be changed.
     */
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (continuousFocus) {
                findViewById(R.id.guideMsg).setVisibility(View.GONE);
            }
        }
    };
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                focused = true;
            } else {
                focused = false;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With continuous focus off, each touch-down cancels the pending autofocus first, so only
        // the new callback's result sets focused.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (null != camera) {
                if (!continuousFocus) {
                    focused = false;
                    camera.cancelAutoFocus();
                    camera.autoFocus(autoFocusCallback); // 聚焦
                }
            }
            break;
        }
        return super.onTouchEvent(event);
    }

}
