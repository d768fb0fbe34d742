/*
 * Loads a gift's frame-by-frame animation on a background thread and reports the result through a
 * listener. createDrawable starts a normal-priority thread that checks the gift's download
 * directory for config.ini. If it is there, the config and frames are read from that directory on
 * storage; if not, both come from the app assets, keyed by gift number. Either way the config is
 * parsed, each configured frame range is appended in order to one FrameAnimationDrawable, and
 * onLoadSucceed or onLoadFailed is called on that worker thread. A failure is marked retryable
 * only when frame decoding runs out of memory.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.common.drawable.FrameAnimationDrawable;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfig;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfigItem;
import com.elveza.emlive.live.widget.gift.GiftOOMException;
import com.elveza.emlive.sdk.gift.GiftResourceHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class FrameAnimationManager {

    private static final String TAG = FrameAnimationManager.class.getSimpleName();

    /**
     * Supplies the extension that FrameParseUtil.getFileName appends after the frame index. It is
     * package-private so that class can use it.
     */
    enum ImageFormat {
        PNG(".png");

        private String mValue;

        ImageFormat(String format) {
            mValue = format;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Both callbacks run on the worker thread started by createDrawable, not on the UI thread.
     */
    public interface LoadGiftListener {

        /**
         * duration is the config's seconds value times 1000, so it is in milliseconds.
         */
        void onLoadSucceed(FrameAnimationDrawable drawable, int width, int heigh, long duration, String location);

        void onLoadFailed(boolean isCanRetry);
    }

    /**
     * Throwing here means the class can never be instantiated, even through reflection, so every
     * entry point is static.
     */
    private FrameAnimationManager() {
        throw new AssertionError();
    }

    @UiThread
    public static void createDrawable(final GiftItem gift, @NonNull final LoadGiftListener listener) {
        // Each call starts its own thread, so decoding never blocks the UI thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                _createDrawable(gift, listener);
            }
        });
    }

    @WorkerThread
     private static void _createDrawable(GiftItem giftItem, @NonNull LoadGiftListener listener) {
        String configDir = GiftResourceHelper.getGiftDir(giftItem);
        // The presence of config.ini in the gift directory alone chooses between the storage and
        // assets sources.
        File configFile = new File(configDir, "config.ini");
        if (configFile.exists()) {
            loadFromSD(giftItem, configDir, configFile, listener);
        } else {
            loadFromAssets(giftItem, listener);
        }
    }

    private static void loadFromAssets(GiftItem gift, @NonNull LoadGiftListener listener) {
        try {
            String configFilePath = GiftAnimationConfig.getAssetsConfigFile(gift.getGiftNo());
            InputStream configStream = AppContextHolder.getContext().getAssets().open(configFilePath);
            // The resource directory is the gift number as a string, so frames are opened from
            // assets as "<giftNo>/<image>_<index>.png".
            load(gift.getGiftNo(), configStream, String.valueOf(gift.getGiftNo()), listener, true);
        } catch (IOException e) {
            LogUtil.d(TAG, "em_gift create from assets IOException:" + e.getMessage());
            // A missing or unreadable asset config is reported as not retryable.
            listener.onLoadFailed(false);
        }

        // This runs after load returns, whether loading succeeded or failed, and also after the
        // IOException path.
        GiftResourceHelper.releaseGift(gift.getGiftNo());
    }

    private static void loadFromSD(GiftItem giftItem, String configDir, File configFile, @NonNull LoadGiftListener listener) {
        try {
            FileInputStream configStream = new FileInputStream(configFile);
            // On this path the gift is released only in the catch below, or in addFrame when a
            // frame file is missing.
            load(giftItem.getGiftNo(), configStream, configDir, listener, false);
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "em_gift create from sd FileNotFoundException:" + e.getMessage());
            listener.onLoadFailed(false);
            GiftResourceHelper.releaseGift(giftItem.getGiftNo());
        }
    }

    private static void load(int giftNo, InputStream configStream, String resourceDir, @NonNull LoadGiftListener listener, boolean fromAssets) {
        // parse returns null on failure, which is reported as not retryable.
        GiftAnimationConfig config = GiftAnimationConfig.parse(configStream);
        if (config != null) {
            onParseSucceed(giftNo, config, resourceDir, listener, fromAssets);
        } else {
            LogUtil.d(TAG, "em_gift create onParsedFailed, parse config failed");
            listener.onLoadFailed(false);
        }
    }

    private static void onParseSucceed(int giftNo, GiftAnimationConfig config, String configDir, @NonNull LoadGiftListener listener, boolean fromAssets) {
        try {
            FrameAnimationDrawable frameAnimationDrawable = createFrameAnimation(giftNo, configDir, config, fromAssets);
            if (frameAnimationDrawable != null) {
                int width = Integer.parseInt(config.getWidth());
                int height = Integer.parseInt(config.getHeight());
                // Converts the config's seconds string to milliseconds. For example, "2.5" gives
                // 2500 ms.
                long duration = (long) (Float.parseFloat(config.getDuration()) * 1000);
                String location = config.getLocation();
                LogUtil.d(TAG, "em_gift create onParseSucceed call onLoadSucceed");
                listener.onLoadSucceed(frameAnimationDrawable, width, height, duration, location);
            } else {
                LogUtil.d(TAG, "em_gift create onParseSucceed, but " +
                        "frameDrawable is null");
                listener.onLoadFailed(false);
            }
        } catch (GiftOOMException e) {
            // GiftOOMException is only thrown when decoding a frame raises OutOfMemoryError, so
            // this is the only retryable failure in the class.
            listener.onLoadFailed(true);
        }
    }

    /**
     * 创建序列帧动画
     *
     * @return 若创建失败，则返回null
     */
    private static FrameAnimationDrawable createFrameAnimation(int giftNo, String configDir, GiftAnimationConfig config, boolean loadFromAssets) throws GiftOOMException {
        // Each config animation item adds a contiguous frame range, appended in list order, so the
        // items play back to back in one drawable. The first item that fails stops the loop, and
        // the partly filled drawable is dropped by returning null. GiftOOMException passes
        // straight up to onParseSucceed.
        LogUtil.d(TAG, "em_gift createFrameAnimation loadFromAssets:" + loadFromAssets);

        boolean hasError = false;
        FrameAnimationDrawable frameDrawable = new FrameAnimationDrawable();
        List<GiftAnimationConfigItem> animations = config.getAnimation();
        for (GiftAnimationConfigItem animation : animations) {
            // The ternary picks the asset loader or the storage loader. Both return false when
            // they fail.
            if (loadFromAssets ? !addFrameFromAssets(configDir, config.getImage(), animation, frameDrawable) : !addFrame(giftNo, configDir, config.getImage(), animation, frameDrawable)) {
                hasError = true;
                break;
            }
        }
        return hasError ? null : frameDrawable;
    }

    /**
     * @return 若加载成功，返回true；否则返回false
     */
    private static boolean addFrameFromAssets(String configDir, String imageName, GiftAnimationConfigItem
            animation, AnimationDrawable animationDrawable) throws GiftOOMException {
        int from = Integer.parseInt(animation.getFrom());
        int end = Integer.parseInt(animation.getEnd());
        float duration = Float.parseFloat(animation.getDuration());
        // The range is inclusive and every frame gets an equal share. For example, from 1, end 10
        // and duration "2" give 2000 / 10 = 200 ms per frame.
        int perImgDuration = FrameParseUtil.getPerImgDuration(from, end, duration * 1000);
        boolean hasError = false;
        // from doubles as the loop cursor. If end is less than from, no frames are added and the
        // method returns true.
        while (from <= end) {
            try {
                // FrameParseUtil.createFromAssets swallows IO errors, so null covers both a
                // missing asset and an undecodable image.
                Drawable drawable = FrameParseUtil.createFromAssets(configDir, imageName, from);
                if (drawable != null) {
                    animationDrawable.addFrame(drawable, perImgDuration);
                    from++;
                } else {
                    hasError = true;
                    break;
                }
            } catch (OutOfMemoryError e) {
                LogUtil.i(TAG, "em_gift addFrameFromAssets OutOfMemoryError");
                throw new GiftOOMException();
            }
        }
        if (hasError) {
            return false;
        }
        return true;
    }

    /**
     * This works like addFrameFromAssets but reads from the storage directory. A missing frame
     * file also releases the gift's resources before it returns false.
     */
    private static boolean addFrame(int giftNo, String configDir, String imageName, GiftAnimationConfigItem
            animation, AnimationDrawable animationDrawable) throws GiftOOMException {
        int from = Integer.parseInt(animation.getFrom());
        int end = Integer.parseInt(animation.getEnd());
        float duration = Float.parseFloat(animation.getDuration());
        int perImgDuration = FrameParseUtil.getPerImgDuration(from, end, duration * 1000);
        boolean hasError = false;
        while (from <= end) {
            try {
                Drawable drawable = FrameParseUtil.create(configDir, imageName, from);
                if (drawable != null) {
                    animationDrawable.addFrame(drawable, perImgDuration);
                    from++;
                } else {
                    hasError = true;
                    break;
                }
            } catch (FileNotFoundException e) {
                LogUtil.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
                hasError = true;
                GiftResourceHelper.releaseGift(giftNo);
                break;
            } catch (OutOfMemoryError e) {
                LogUtil.i(TAG, "em_gift addFrame OutOfMemoryError");
                throw new GiftOOMException();
            }
        }
        if (hasError) {
            return false;
        }
        return true;
    }
}
