/*
 * Callbacks an Activity passes to H5 page logic: resume, pause, destroy, activity results, and a
 * photo-capture request.
 */
package com.elveza.moduleh5.contract;

import android.content.Intent;

/**
 * 功能描述：H5 中Activity的回调
 */
public interface H5ActivityCallback {
    //Activity的回调
    void onResume();

    //Activity的回调
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onDestroy();

    void takePhoto();
}
