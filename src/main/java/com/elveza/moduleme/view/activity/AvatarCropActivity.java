/*
 * Lets the user crop a picture for the avatar. The picture path arrives as the "cropFilePath"
 * extra and is shown in the crop view. The use button cuts a region sized by the border view's
 * crop width, saves it to the avatar path and returns both the outcome and the path to the caller.
 * The cancel button only closes the screen.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.crop.CropBorderView;
import com.elveza.live.ui.crop.CropZoomImageView;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;

import java.io.File;

public class AvatarCropActivity extends BaseActivity implements View.OnClickListener {

    private CropZoomImageView cropImageView;
    private CropBorderView cropBorderView;
    private String cropSavePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pic);
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    protected void setupStatusBar() {
        setStatusBarColorRes(R.color.black);
    }

    @Override
    public void initViews() {
        cropImageView = (CropZoomImageView) findViewById(R.id.crop_iv);
        cropBorderView = (CropBorderView) findViewById(R.id.crop_bv);
    }

    @Override
    public void initData() {
        findViewById(R.id.cancel).setOnClickListener(AvatarCropActivity.this);
        findViewById(R.id.use).setOnClickListener(AvatarCropActivity.this);

        // The save target is resolved before the input check, so it is set even when the screen
        // closes at once.
        cropSavePath = new File(UserManager.getAvatarPath()).getAbsolutePath();
        String cropFilePath = getIntent().getStringExtra("cropFilePath");
        // A null or empty path closes the screen. finish does not return from this method, but the
        // click listeners above are already set.
        if (cropFilePath == null || cropFilePath.equals("")){
            finish();
        }
        else {
            cropImageView.setPicFilePath(cropFilePath);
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
            // No setResult is called here, so the caller sees RESULT_CANCELED with no data.
            finish();
        } else if (id == R.id.use) {
            boolean result = saveCroppedBitmap();
            Intent intent = new Intent();
            intent.putExtra("CROP_RESULT_FLAG", result);
            intent.putExtra("CROP_SAVE_PATH_FLAG", cropSavePath);
            // The result code is -1 (RESULT_OK) even when saving failed. The caller must read
            // CROP_RESULT_FLAG to know whether the file at CROP_SAVE_PATH_FLAG was written.
            setResult(-1, intent);
            finish();
        }
    }

    /**
     * Returns false when the crop view yields no bitmap or when any step throws, and true once
     * saveBitmap returns.
     */
    public boolean saveCroppedBitmap() {
        try {
            int cropSize = cropBorderView.getCropWidth();

            Bitmap bitmap = cropImageView.cropBitmap(cropSize);
            if (bitmap == null) {
                return false;
            }

            BitmapUtil.saveBitmap(bitmap, cropSavePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
