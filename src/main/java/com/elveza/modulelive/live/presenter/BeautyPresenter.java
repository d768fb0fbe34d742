/*
 * Adds camera preview, a background colour filter and beauty/whitening levels on top of the push
 * presenter. initPusher makes this presenter the pusher's event listener and, on Lollipop or
 * later, restores the saved level indexes from preferences. The level methods take zero-based
 * indexes and add one before calling pusher.setBeauty, which always receives both levels, so the
 * two volatile fields hold the last pair applied. A level change is skipped when beautyEnabled is
 * false or no pusher exists; when isNotMi3Device returns false, a toast is shown instead and
 * nothing is stored.
 */
package com.elveza.modulelive.live.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.util.SystemVersion;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.DeviceModelCheck;

public abstract class BeautyPresenter extends BasePushPresenter {

    protected boolean beautyEnabled = true;
    protected boolean makeupEnabled = true;
    /**
     * Stored after the +1 shift, so each is one more than the index from the UI or preferences.
     * setBeautyLevel reads whiteLevel, and setWhiteLevel reads beautyLevel, to keep the other
     * value unchanged.
     */
    private volatile int beautyLevel = 0;
    private volatile int whiteLevel = 0;

    private boolean cameraPreviewing = false;

    @Override
    @CallSuper
    public void initPusher(Activity activity) {
        super.initPusher(activity);
        pusher.setBgmVolume(1);
        pusher.setEventListener(this);
        if (beautyEnabled && SystemVersion.isAtLeastLollipop()) {
            // When nothing is saved, the defaults 7 and 5 are used; applyLevels turns them into
            // levels 8 and 6.
            int beautyIndex = PrefUtil.getInt("beauty_select_index", 7);
            int whiteIndex = PrefUtil.getInt("white_select_index", 5);
            applyLevels(beautyIndex, whiteIndex);
        }
    }

    public void startCameraPreview(EMLiveVideoView2 previewView) {
        LogUtil.i("BeautyVideoPushPresente", "startCameraPreview");
        if (pusher != null) {
            cameraPreviewing = true;
            pusher.startPreview(previewView);
        }
    }

    public void stopCameraPreview(boolean resetView) {
        LogUtil.i("BeautyVideoPushPresente", "stopCameraPreview");
        if (pusher != null) {
            cameraPreviewing = false;
            pusher.stopPreview(resetView);
            LogUtil.wtf("camerapreview", "stop camera preview");
        }
    }

    public void setBackgroundImage(@DrawableRes final int resId) {
        if (!beautyEnabled || pusher == null) {
            return;
        }
        // The default avatar drawable clears the filter by passing a null bitmap. Any other
        // resource must be a BitmapDrawable, or the cast throws ClassCastException.
        if (resId == R.drawable.avatar_default) {
            pusher.setColorFilter((Bitmap) null);
        } else {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(AppContext.getAppContext(), resId);
            Bitmap bitmap = drawable.getBitmap();
            pusher.setColorFilter(bitmap);
        }
    }

    public void setBeautyLevel(int level) {

        // Example: index 4 becomes level 5, which goes to setBeauty together with the stored white
        // level. The increment happens before the beautyEnabled check.
        level++;
        if (!beautyEnabled) {
            return;
        }

        int beautyLevel = Math.max(0, level - 3);
        if (pusher != null) {
            if (!DeviceModelCheck.isNotMi3Device()) {
                ToastUtil.show(R.string.makeup_unsupport);
            } else {
                pusher.setBeauty(level, this.whiteLevel);
                this.beautyLevel = level;
                LogUtil.d("BeautyVideoPushPresente", "beauty set: " + level);
            }
        }

    }

    public void setWhiteLevel(int level) {
        level++;
        if (!beautyEnabled) {
            return;
        }

        int whiteLevel = Math.max(0, level + 3);
        if (pusher != null) {
            if (!DeviceModelCheck.isNotMi3Device()) {
                ToastUtil.show(R.string.makeup_unsupport);
            } else {
                // Reuses the beauty level from the last successful call, so a whitening change
                // keeps the current smoothing value.
                pusher.setBeauty(this.beautyLevel, level);
                this.whiteLevel = level;
                LogUtil.d("BeautyVideoPushPresente", "beauty set: " + level);
            }
        }
    }

    /**
     * Sets both levels in one setBeauty call. initPusher calls it with the saved indexes, and each
     * argument is shifted by one, as in the single-level setters.
     */
    protected void applyLevels(int beauty, int white) {
        beauty++;
        white++;
        if (!beautyEnabled) {
            return;
        }
        if (pusher != null) {
            if (!DeviceModelCheck.isNotMi3Device()) {
                ToastUtil.show(R.string.makeup_unsupport);
            } else {
                pusher.setBeauty(beauty, white);
                this.beautyLevel = beauty;
                this.whiteLevel = white;
                LogUtil.d("BeautyVideoPushPresente", "beauty set: " + beauty);
            }
        }
    }

    @Override
    public void onEnterBackground() {
        // Keeps pushing while in the background.
    }

}
