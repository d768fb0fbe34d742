/*
 * Camera screen that captures one photo and returns its path to the caller. The take-photo button
 * asks CameraSurfaceView to capture; its callback decodes a downsampled preview and switches to
 * the retake and next buttons. Retake switches back, and next puts the path in the result and
 * leaves. The result starts as RESULT_CANCELED, so leaving by back without next reports
 * cancellation.
 */
package com.elveza.android.kaihu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kaihu.ui.CameraSurfaceView;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.kaihu.R;

/**
 * 拍照页面
 */
public class KaihuTakePhotoActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Callers read the returned photo path from the result intent under this key.
     */
    public static String FILE_PATH_EXTRA = "filepath";
    private TextView takePicButton;
    private TextView retakePicButton;
    private TextView nextStepButton;
    private CameraSurfaceView cameraView;
    private FrameLayout cameraGroup;
    private ImageView previewImage;
    private TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kaihu_takephoto);

        // Binds the views and listeners; click handlers and the photo callback use these fields,
        // so this must run before either.
        isMultiWindowEnabled();

        // Cancelled stays the result unless the next button replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
    }

    // 初始化界面控件
    private void isMultiWindowEnabled() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_layout);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        previewImage = (ImageView) this.findViewById(R.id.iv_preview);

        takePicButton = (TextView) this.findViewById(R.id.btn_takepic);
        takePicButton.setOnClickListener(this);
        retakePicButton = (TextView) this.findViewById(R.id.btn_retakepic);
        retakePicButton.setOnClickListener(this);
        nextStepButton = (TextView) this.findViewById(R.id.btn_nextstep);
        nextStepButton.setOnClickListener(this);

        cameraGroup = (FrameLayout) this.findViewById(R.id.camera_group);
        cameraView = (CameraSurfaceView) this.findViewById(R.id.sf_camera);
        cameraView
                .setOnTakePhotoListener(new CameraSurfaceView.OnTakePhotoListener() {
                    @Override
                    public void onPhotoTaken(boolean isSuccess, String filepath) {
                        // A failed capture or an empty path leaves the screen in capture mode.
                        if (isSuccess && !TextUtils.isEmpty(filepath)) {
                            // Decoded at the preview's measured size, so a full-size photo is not
                            // loaded into memory.
                            Bitmap bitMap = ImageLoader.decodeSampledBitmap(
                                    AppContext.getAppContext(), filepath,
                                    previewImage.getMeasuredWidth(),
                                    previewImage.getMeasuredHeight());
                            // If decoding fails, the buttons stay in capture mode.
                            if (bitMap != null) {
                                previewImage.setImageBitmap(bitMap);
                                initScreenSize();
                            }
                        }
                    }
                });
        // Starts in capture mode with the preview hidden.
        reportLoginSession();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_takepic) {
            cameraView.takePhoto();
        } else if (id == R.id.btn_retakepic) {
            // Retake only switches the views back; no file is touched here.
            reportLoginSession();
        } else if (id == R.id.btn_nextstep) {
            buildUserInfo();
        }
    }

    /**
     * 显示预览图和重拍、下一步按钮
     */
    private void initScreenSize() {
        previewImage.setVisibility(View.VISIBLE);
        takePicButton.setVisibility(View.GONE);
        retakePicButton.setVisibility(View.VISIBLE);
        nextStepButton.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复到拍照状态
     */
    private void reportLoginSession() {
        // INVISIBLE rather than GONE keeps the preview measured, so the decode in the photo
        // callback gets its width and height.
        previewImage.setVisibility(View.INVISIBLE);
        takePicButton.setVisibility(View.VISIBLE);
        retakePicButton.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.GONE);
    }

    /**
     * 返回照片路径并关闭页面
     */
    private void buildUserInfo() {
        Intent data = new Intent();
        // The path is read from cameraView when next is tapped, then the screen closes through
        // onBackPressed with RESULT_OK.
        data.putExtra(FILE_PATH_EXTRA, cameraView.photoPath);
        setResult(Activity.RESULT_OK, data);
        onBackPressed();
    }

}
