/*
 * Picks one image for a web page. On first creation ImageHelper starts the selection, and the
 * activity result goes back to ImageHelper, whose callback finishes this activity. Either callback
 * overload returns the same result: the path plus the crop flag from the launching intent.
 */
package com.elveza.android.h5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.h5.util.ImageHelper;

/**
 * 为网页选取一张图片，以 path 返回本地文件路径
 */
public class PhotoActivity extends Activity {

    public static final String EXTRA_IS_CROP = "extra_is_crop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, so recreating the activity does not open a second picker.
        if (savedInstanceState == null) {
            ImageHelper.selectPhoto(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final boolean crop = getIntent().getBooleanExtra(EXTRA_IS_CROP, false);
        ImageHelper.handleActivityResult(this, requestCode, resultCode, data, new ImageHelper.Callback() {
            @Override
            public void onImageResult(boolean cropped, String result, boolean success) {
                finishWith(result);
            }

            @Override
            public void onImageResult(boolean camera, String result) {
                finishWith(result);
            }

            private void finishWith(String path) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_IS_CROP, crop);
                intent.putExtra("path", path);
                // A null path reports RESULT_CANCELED, but the intent with both extras is still
                // returned.
                setResult(path != null ? RESULT_OK : RESULT_CANCELED, intent);
                finish();
            }
        });
    }
}
