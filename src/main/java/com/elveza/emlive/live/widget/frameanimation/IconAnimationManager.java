/*
 * Loads a gift's preview icon animation from its preview directory on a background thread and
 * returns a plain AnimationDrawable. Only the first animation item in config.ini is used, and its
 * frame range is decoded from storage. There is no assets fallback. A missing config file or frame
 * file is reported as retryable. A config that fails to parse, a null first item or an undecodable
 * frame is reported as not retryable. Running out of memory while decoding counts as an ordinary,
 * non-retryable failure rather than a separate case.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfig;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfigItem;
import com.elveza.emlive.sdk.gift.GiftResourceHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class IconAnimationManager {

    /**
     * Both callbacks run on the worker thread started by createDrawable.
     */
    public interface LoadIconAnimationListener {

        void onLoadSucceed(AnimationDrawable drawable);

        void onLoadFailed(boolean isCanRetry);
    }

    private IconAnimationManager() {
        throw new AssertionError();
    }

    @UiThread
    public static void createDrawable(final GiftItem gift, @NonNull final LoadIconAnimationListener listener) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                _createDrawable(gift, listener);
            }
        });
    }

    @WorkerThread
    private static void _createDrawable(GiftItem item, @NonNull LoadIconAnimationListener listener) {
        String giftDir = GiftResourceHelper.getPreviewDir(item);
        LogUtil.d("em_preview start load preview for " + item.getGiftName() + " from " + giftDir);

        File configFile = new File(giftDir, "config.ini");
        if (configFile.exists()) {
            parseConfigFile(giftDir, configFile, listener);
        } else {
            LogUtil.d("em_preview load preview for " + item.getGiftName()
                    + " failed, " + configFile.getAbsolutePath() + " not found");
            // With no config.ini in the preview directory, the failure is marked retryable.
            listener.onLoadFailed(true);
        }
    }

    private static void parseConfigFile(String giftDir, File configFile, LoadIconAnimationListener listener) {
        try {
            InputStream inputStream = new FileInputStream(configFile);
            GiftAnimationConfig config = GiftAnimationConfig.parse(inputStream);
            if (config != null) {
                onParseConfigSucceed(giftDir, config, listener);
            } else {
                LogUtil.d("em_preview load preview failed, parse config return null");
                listener.onLoadFailed(false);
            }
        } catch (FileNotFoundException e) {
            LogUtil.e("em_preview load preview failed", e);
            listener.onLoadFailed(true);
        }
    }

    private static void onParseConfigSucceed(String giftDir, @NonNull GiftAnimationConfig config, LoadIconAnimationListener listener) {
        // Only the first configured item is used, and any others are ignored. A null item is
        // reported as not retryable.
        GiftAnimationConfigItem animation = config.getAnimation().get(0);
        if (animation == null) {
            LogUtil.e("em_preview load preview failed config item is null");
            listener.onLoadFailed(false);
            return;
        }

        // This is a plain AnimationDrawable, not the FrameAnimationDrawable that
        // FrameAnimationManager builds.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        try {
            if (addFrame(giftDir, config.getImage(), animation, animationDrawable)) {
                listener.onLoadSucceed(animationDrawable);
            } else {
                listener.onLoadFailed(false);
            }
        } catch (FileNotFoundException e) {
            LogUtil.e("em_preview load preview failed", e);
            listener.onLoadFailed(true);
        }
    }


    /**
     * Decodes the inclusive range from..end, with every frame getting the same share of the
     * duration. FileNotFoundException is left for the caller. OutOfMemoryError or a null frame
     * stops the loop and returns false. Frames added before a failure stay in the drawable, but
     * the listener only receives it on success.
     */
    private static boolean addFrame(String giftDir, String imageName, GiftAnimationConfigItem animation, AnimationDrawable animationDrawable) throws FileNotFoundException {
        int from = Integer.parseInt(animation.getFrom());
        int end = Integer.parseInt(animation.getEnd());
        float duration = Float.parseFloat(animation.getDuration());
        int perImgDuration = FrameParseUtil.getPerImgDuration(from, end, duration * 1000);
        boolean hasError = false;
        while (from <= end) {
            try {
                Drawable drawable = FrameParseUtil.create(giftDir, imageName, from);
                if (drawable != null) {
                    animationDrawable.addFrame(drawable, perImgDuration);
                    from++;
                } else {
                    hasError = true;
                    break;
                }
            } catch (OutOfMemoryError e) {
                hasError = true;
                break;
            }
        }
        return !hasError;
    }
}
