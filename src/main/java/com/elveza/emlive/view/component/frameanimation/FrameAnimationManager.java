/*
 * Loads a gift's frame animation on a background thread and reports the result through
 * LoadGiftListener. If a config.ini exists in the gift's storage directory, the config and frames
 * are read from files; otherwise they come from the app's assets, in a folder named by the gift
 * number. Each frame range listed in the parsed config is expanded frame by frame into one
 * FrameAnimationDrawable, and any frame that cannot be loaded discards the whole drawable. The
 * listener gets onLoadSucceed with the size, total duration in milliseconds and location, or
 * onLoadFailed with a flag that is true only when memory ran out.
 */
package com.elveza.emlive.view.component.frameanimation;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.exception.GiftOOMException;
import com.elveza.emlive.model.GiftAnimationConfig;
import com.elveza.emlive.model.GiftAnimationConfigItem;
import com.elveza.emlive.sdk.gift.GiftResourceHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.drawable.FrameAnimationDrawable;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片动画帧管理类
 */

public final class FrameAnimationManager {


    /**
     * File extensions for frame images; getValue is appended after the frame number when frame
     * file names are built.
     */
    enum ImageFormat {
        PNG(".png");

        private String mValue;

        ImageFormat(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Only static members are used; the throwing constructor blocks instantiation, even through
     * reflection.
     */
    private FrameAnimationManager() {
        throw new AssertionError();
    }

    private static final String TAG = FrameAnimationManager.class.getSimpleName();

    /**
     * Returns at once; the listener is called on the new worker thread, not on the caller's
     * thread.
     */
    public static void createDrawable(final GiftItem gift, @NonNull final LoadGiftListener listener) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                _createDrawable(gift, listener);
            }
        });
    }

    private static void _createDrawable(GiftItem item, @NonNull LoadGiftListener listener) {
        final String giftPath = GiftResourceHelper.getGiftPath(item);
        final File file = new File(giftPath, "config.ini");
        // The presence of config.ini decides the source, so gift files on storage take priority
        // over the bundled assets.
        if (file.exists()) {
            loadFromSD(item, giftPath, file, listener);
        } else {
            loadFromAssets(item, listener);
        }
    }

    private static void loadFromAssets(GiftItem item, @NonNull LoadGiftListener listener) {
        try {
            // The asset config path is derived from the gift number, and the same number as a
            // string is passed as the asset folder that holds the frames.
            InputStream is = AppContextHolder.getContext().getAssets().open(GiftAnimationConfig.getAssetsConfigFile(item.getGiftNo()));
            load(item.getGiftNo(), is, String.valueOf(item.getGiftNo()), listener, true);
        } catch (IOException e) {
            LogUtil.d(TAG, "em_gift create from assets IOException:" + e.getMessage());
            listener.onLoadFailed(false);
        }
        // This runs after both success and failure, unlike loadFromSD, which releases the gift
        // only when the config file is missing.
        GiftResourceHelper.releaseGift(item.getGiftNo());
    }

    private static void loadFromSD(GiftItem item, String giftPath, File file, @NonNull LoadGiftListener listener) {
        try {
            InputStream is = new FileInputStream(file);
            load(item.getGiftNo(), is, giftPath, listener, false);
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "em_gift create from sd FileNotFoundException:" + e.getMessage());
            listener.onLoadFailed(false);
            GiftResourceHelper.releaseGift(item.getGiftNo());
        }
    }

    private static void load(int giftNo, InputStream inputStream, String giftPath,
                             @NonNull LoadGiftListener listener, boolean loadFromAssets) {
        // A null result means the config could not be parsed, and it is reported as a failure
        // unrelated to memory.
        GiftAnimationConfig config = GiftAnimationConfig.parse(inputStream);
        if (config != null) {
            onParseSucceed(giftNo, config, giftPath, listener, loadFromAssets);
        } else {
            LogUtil.d(TAG, "em_gift create onParsedFailed, parse config failed");
            listener.onLoadFailed(false);
        }
    }

    private static void onParseSucceed(int giftNo, GiftAnimationConfig config,
                                       String giftPath, @NonNull LoadGiftListener listener, boolean loadFromAssets) {
        FrameAnimationDrawable drawable;
        try {
            drawable = createFrameAnimation(giftNo, giftPath, config, loadFromAssets);
            if (drawable != null) {
                // Width and height are read as whole numbers from text; the duration is in
                // seconds, so "1.5" becomes 1500 ms.
                int width = Integer.parseInt(config.getWidth());
                int height = Integer.parseInt(config.getHeight());
                long duration = (long) (Float.parseFloat(config.getDuration()) * 1000);
                String location = config.getLocation();
                LogUtil.d(TAG, "em_gift create onParseSucceed call onLoadSucceed");
                listener.onLoadSucceed(drawable, width, height, duration, location);
            } else {
                LogUtil.d(TAG, "em_gift create onParseSucceed, but frameDrawable is null");
                listener.onLoadFailed(false);
            }
        } catch (GiftOOMException e) {
            // This is the only path that reports isOom true, so the listener can tell a memory
            // shortage apart from missing or broken resources.
            listener.onLoadFailed(true);
        }
    }

    /**
     * 创建动画
     *
     * @param giftItem giftItem
     * @param config   config
     * @return 返回动画AnimationDrawable
     */
    private static FrameAnimationDrawable createFrameAnimation(int giftItem, String resDir, GiftAnimationConfig config, boolean loadFromAssets) throws GiftOOMException {
        FrameAnimationDrawable frameDrawable = null;
        LogUtil.d(TAG, "em_gift createFrameAnimation loadFromAssets:" + loadFromAssets);
        frameDrawable = new FrameAnimationDrawable();
        boolean flag;
        // Each config item adds its frame range to the same drawable in config order, so frames of
        // later items play after those of earlier ones.
        for (GiftAnimationConfigItem item : config.getAnimation()) {
            if (loadFromAssets) {
                flag = addFrameFromAssets(resDir, config.getImage(), item, frameDrawable);
            } else {
                flag = addFrame(giftItem, resDir, config.getImage(), item, frameDrawable);
            }

            // If one range fails, the whole drawable is dropped, including frames already added,
            // and the caller sees null.
            if (!flag) {
                frameDrawable = null;
                break;
            }
        }
        return frameDrawable;
    }

    private static boolean addFrameFromAssets(String resDir, String prefix, GiftAnimationConfigItem item, AnimationDrawable frameDrawable) throws GiftOOMException {
        int start = Integer.parseInt(item.getFrom());
        int end = Integer.parseInt(item.getEnd());
        // The item duration in seconds is spread evenly over the inclusive range: from 1 to 10
        // with "2" gives 2000 / 10 = 200 ms per frame.
        int duration = FrameParseUtil.getPerImgDuration(start, end, Float.parseFloat(item.getDuration()) * 1000);
        Drawable drawable;
        while (start <= end) {
            try {
                drawable = FrameParseUtil.createFromAssets(resDir, prefix, start);
                if (drawable != null) {
                    frameDrawable.addFrame(drawable, duration);
                    start++;
                } else {
                    // A frame that cannot be opened or decoded stops the range; frames added so
                    // far stay in the drawable, but the caller discards it.
                    return false;
                }
            } catch (OutOfMemoryError e) {
                LogUtil.i(TAG, "em_gift addFrameFromAssets OutOfMemoryError");
                // The Error is turned into a checked exception so onParseSucceed can report it as
                // a memory failure instead of letting it end the worker thread.
                throw new GiftOOMException();
            }
        }
        return true;
    }

    private static boolean addFrame(int giftItem, String resDir, String prefix, GiftAnimationConfigItem item, AnimationDrawable frameDrawable) throws GiftOOMException {
        boolean result = false;
        int start = Integer.parseInt(item.getFrom());
        int end = Integer.parseInt(item.getEnd());
        int duration = FrameParseUtil.getPerImgDuration(start, end, Float.parseFloat(item.getDuration()) * 1000);
        while (start <= end) {
            try {
                Drawable drawable = FrameParseUtil.create(resDir, prefix, start);
                if (drawable != null) {
                    frameDrawable.addFrame(drawable, duration);
                    start++;
                } else {
                    return result;
                }
            } catch (FileNotFoundException e) {
                LogUtil.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
                GiftResourceHelper.releaseGift(giftItem);
                return result;
            } catch (OutOfMemoryError e) {
                LogUtil.i(TAG, "em_gift addFrame OutOfMemoryError");
                throw new GiftOOMException();
            }
        }
        result = true;
        return result;
    }

    /**
     * Both callbacks are called on the worker thread started by createDrawable.
     */
    public interface LoadGiftListener {
        void onLoadSucceed(FrameAnimationDrawable drawable, int width, int height, long totalDuration, String location);

        void onLoadFailed(boolean isOom);
    }
}
