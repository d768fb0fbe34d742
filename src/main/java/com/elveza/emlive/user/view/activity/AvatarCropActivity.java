/*
 * Crops the image named by the "cropFilePath" extra. CropZoomImageView holds the picture and
 * CropBorderView supplies the frame width. Pressing "use" clips the image to that width and writes
 * it to UserManager's crop path. It then returns RESULT_OK with a success flag and the save path.
 * Cancel finishes without setting a result.
 */
package com.elveza.emlive.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.crop.CropBorderView;
import com.elveza.live.ui.crop.CropZoomImageView;

import java.io.File;

public class AvatarCropActivity extends BaseActivity implements View.OnClickListener {
    private CropZoomImageView cropImageView;
    private CropBorderView borderView;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pic);
    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
    }

    @Override
    protected void applyStatusBarPadding() {
        setStatusBarColor(R.color.black);
    }

    @Override
    public void initView() {
        cropImageView = (CropZoomImageView) findViewById(R.id.crop_iv);
        borderView = (CropBorderView) findViewById(R.id.crop_bv);
    }

    @Override
    public void initData() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.use).setOnClickListener(this);
        File f = new File(UserManager.getCropPhotoPath());
        // The output path is fixed, so each crop overwrites the previous file at that location.
        savePath = f.getAbsolutePath();

        Intent intent = getIntent();

        String cropFilePath = intent.getStringExtra("cropFilePath");

        // A null or empty path closes the screen at once, since there is nothing to crop.
        if (cropFilePath != null && !cropFilePath.equals("")) {
            cropImageView.setPicFilePath(cropFilePath);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.use) {
            // RESULT_OK is sent even when cropping fails, so the caller must read CROP_RESULT_FLAG
            // to tell success apart.
            boolean result = cropAndSave();
            Intent intent = new Intent();
            intent.putExtra("CROP_RESULT_FLAG", result);

            intent.putExtra("CROP_SAVE_PATH_FLAG", savePath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public boolean cropAndSave() {
        boolean isSuccess = true;
        try {
            // Clipping to the border view's width makes the saved area match the frame shown on
            // screen.
            int width = borderView.getCropWidth();

            Bitmap cropBitmap = cropImageView.clip(width);
            if (cropBitmap == null) {
                // A null clip returns false before anything is written, so an older file at
                // savePath is left as it was.
                return false;
            }
            BitmapUtil.saveToFile(cropBitmap, savePath);

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
}
