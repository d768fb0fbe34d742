/*
 * Static loader that builds one FrameAnimationDrawable holding every frame of a gift's animation
 * at once. createDrawable moves the work to a background thread. That thread reads config.ini from
 * the gift's resource directory if present, or otherwise from assets, parses it, and adds each
 * animation item's frames in config order. The outcome reaches LoadGiftListener on that background
 * thread: success with size, duration in milliseconds and location, or a failure flagged as
 * out-of-memory or not. Missing resources trigger GiftResourceLoader.downloadIfMissing.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.ContextUtil;
import com.elveza.emlive.sdk.gift.GiftResourceLoader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.live.ui.drawable.FrameAnimationDrawable;
import com.elveza.modulelive.live.widget.gift.GiftAnimationConfig;
import com.elveza.modulelive.live.widget.gift.GiftAnimationConfigItem;
import com.elveza.modulelive.live.widget.gift.GiftOOMException;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * <p/>
 * 帧动画加载
 * <p/>
 * 帧动画配置文件为config.ini，可从SD卡或assets中读取
 * <p/>
 * ini文件中对帧动画的配置如下：
 * <pre>
 * image: 帧动画图片资源名称的公共前缀
 * width: 帧动画容器宽度
 * height: 帧动画容器高度
 * from: 起始帧序号，与end结合使用
 * end: 结束帧序号
 * duration: 动画播放时长，以秒为单位
 * location: 动画容器位置
 * </pre>
 */
public final class FrameAnimationManager {

    private static final String TAG = FrameAnimationManager.class.getSimpleName();

    /**
     * Throws, so the class cannot be instantiated, even through reflection.
     */
    private FrameAnimationManager() {
        throw new AssertionError();
    }

    @UiThread
    public static void createDrawable(final GiftItem gift, @NonNull final LoadGiftListener listener) {
        // Returns at once; the listener is called later from the new thread, not from the UI
        // thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                _createDrawable(gift, listener);
            }
        });
    }

    @WorkerThread
    private static void _createDrawable(GiftItem gift, @NonNull LoadGiftListener listener) {
        String path = GiftResourceLoader.getGiftResDir(gift);

        File config = new File(path, "config.ini");
        // The SD copy wins whenever its config.ini exists, and images are then read from the same
        // directory.
        if (config.exists()) {
            loadFromSD(gift, path, config, listener);
        } else {
            loadFromAssets(gift, listener);
        }
    }

    /**
     * Reads the config shipped in assets for this gift number; an IOException such as a missing
     * asset reports a non-memory failure.
     */
    private static void loadFromAssets(GiftItem gift, @NonNull LoadGiftListener listener) {
        try {
            AssetManager am = ContextUtil.getContext().getAssets();
            InputStream is = am.open(GiftAnimationConfig.getAssetsConfigFile(gift
                    .getGiftNo()));
            load(gift.getGiftNo(), is, String.valueOf(gift.getGiftNo()), listener, true);
        } catch (IOException exception) {
            LogUtil.d(TAG, "em_gift create from assets IOException:" + exception.getMessage());
            listener.onLoadFailed(false);
        }

        // Runs after both success and failure, so taking the assets path always calls
        // downloadIfMissing for this gift.
        GiftResourceLoader.downloadIfMissing(gift.getGiftNo());
    }

    private static void loadFromSD(GiftItem gift, String path, File configFile, @NonNull
            LoadGiftListener listener) {
        try {
            InputStream is = new FileInputStream(configFile);
            // Passes the directory as the image location, while the assets path passes the gift
            // number.
            load(gift.getGiftNo(), is, path, listener, false);
        } catch (FileNotFoundException exception) {
            LogUtil.d(TAG, "em_gift create from sd FileNotFoundException:" + exception.getMessage());
            listener.onLoadFailed(false);
            // Only a missing config file triggers a download here; missing frame images are
            // handled in addFrame.
            GiftResourceLoader.downloadIfMissing(gift.getGiftNo());
        }
    }


    /**
     * 读取并解析配置config.ini文件，若解析成功，则创建帧动画并回调
     *
     * @param giftId 礼物编号
     * @param configStream 给定配置文件config.ini输入流，可从SD卡或者assets中得到
     * @param imgLocation 配置config.ini中所对应的图片的位置
     * @param listener 监听器
     */
    private static void load(int giftId, InputStream configStream, String imgLocation, @NonNull
            LoadGiftListener listener, boolean isFromAssets) {
        // A null config from parsing is reported as a non-memory failure without building any
        // frames.
        GiftAnimationConfig config = GiftAnimationConfig.parse(configStream);
        if (config != null) {
            onParseSucceed(giftId, config, imgLocation, listener, isFromAssets);
        } else {
            LogUtil.d(TAG, "em_gift create onParsedFailed, parse config failed");
            listener.onLoadFailed(false);
        }
    }

    private static void onParseSucceed(final int giftId, final GiftAnimationConfig config, final String
            imgLocation, @NonNull LoadGiftListener listener, boolean isFromAssets) {
        try {
            FrameAnimationDrawable frameDrawable = createFrameAnimation
                    (giftId, imgLocation, config, isFromAssets);
            if (frameDrawable != null) {
                int width = Integer.parseInt(config.getWidth());
                int height = Integer.parseInt(config.getHeight());
                // The config gives duration in seconds; for "2.5" this yields 2500 ms.
                long duration = (long) (Float.parseFloat(config.getDuration()) * 1000);
                String location = config.getLocation();
                LogUtil.d(TAG, "em_gift create onParseSucceed call onLoadSucceed");
                listener.onLoadSucceed(frameDrawable, width, height, duration, location);
            } else {
                LogUtil.d(TAG, "em_gift create onParseSucceed, but frameDrawable is null");
                listener.onLoadFailed(false);
            }
        } catch (GiftOOMException exception) {
            // This is the only path that reports isOutOfMemory as true.
            listener.onLoadFailed(true);
        }
    }

    /**
     * The source flag selects, for every item, between assets decoding and file decoding.
     */
    private static FrameAnimationDrawable createFrameAnimation(int giftId, String
            imgLocation, GiftAnimationConfig config, boolean isFromAssets) throws GiftOOMException {
        LogUtil.d(TAG, "em_gift createFrameAnimation loadFromAssets:" + isFromAssets);
        FrameAnimationDrawable animationDrawable = new FrameAnimationDrawable();
        // Items are appended to the same drawable, so frames of later items follow earlier ones,
        // and one failing item discards the whole drawable.
        boolean result = true;
        List<GiftAnimationConfigItem> animation = config.getAnimation();
        for (GiftAnimationConfigItem aConfig : animation) {
            if (isFromAssets) {
                result = addFrameFromAssets(imgLocation, config.getImage(),
                        aConfig, animationDrawable);
            } else {
                result = addFrame(giftId, imgLocation, config.getImage(),
                        aConfig, animationDrawable);
            }

            if (!result) {
                animationDrawable = null;
                break;
            }
        }
        return animationDrawable;
    }

    private static boolean addFrameFromAssets(String imgLocation, String imgStart,
                                              GiftAnimationConfigItem animationConfig,
                                              AnimationDrawable frameAnimation) throws GiftOOMException {
        // Stays true when from exceeds end, because the loop then adds nothing.
        boolean result = true;
        int i = Integer.parseInt(animationConfig.getFrom());
        int end = Integer.parseInt(animationConfig.getEnd());
        // Every frame of an item gets the same interval, which FrameParseUtil derives from the
        // item's range and its duration in milliseconds.
        int interval = FrameParseUtil.getPerImgDuration(i, end, Float.parseFloat
                (animationConfig.getDuration()) * 1000);
        try {
            while (i <= end) {
                Drawable frame = FrameParseUtil.createFromAssets(imgLocation, imgStart, i);
                if (frame != null) {
                    frameAnimation.addFrame(frame, interval);
                    i++;
                } else {
                    result = false;
                    break;
                }
            }
        } catch (OutOfMemoryError exception) {
            // OutOfMemoryError is turned into the checked GiftOOMException, so onParseSucceed can
            // report a memory failure.
            LogUtil.i(TAG, "em_gift addFrameFromAssets OutOfMemoryError");
            throw new GiftOOMException();
        }
        return result;
    }

    private static boolean addFrame(int giftId, String imgLocation, String imgStart,
                                    GiftAnimationConfigItem animationConfig,
                                    AnimationDrawable frameAnimation) throws GiftOOMException {
        // Starts false and becomes true only after every frame in the range has been added; an
        // empty range also ends true.
        boolean result = false;
        int i = Integer.parseInt(animationConfig.getFrom());
        int end = Integer.parseInt(animationConfig.getEnd());
        int interval = FrameParseUtil.getPerImgDuration(i, end, Float.parseFloat
                (animationConfig.getDuration()) * 1000);
        try {
            while (i <= end) {
                Drawable frame = FrameParseUtil.create(imgLocation, imgStart, i);
                if (frame != null) {
                    frameAnimation.addFrame(frame, interval);
                    i++;
                } else {
                    return false;
                }
            }
            result = true;
        } catch (FileNotFoundException exception) {
            // A missing image file makes this item fail and requests a download of the gift's
            // resources.
            LogUtil.d(TAG, "em_gift addFrame FileNotFoundException:" + exception.getMessage());
            GiftResourceLoader.downloadIfMissing(giftId);
        } catch (OutOfMemoryError exception) {
            LogUtil.i(TAG, "em_gift addFrame OutOfMemoryError");
            throw new GiftOOMException();
        }
        return result;
    }

    /**
     * Maps an image format to its file extension.
     */
    enum ImageFormat {
        PNG(".png");

        private String mValue;

        ImageFormat(String s) {
            this.mValue = s;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Both callbacks arrive on the worker thread started by createDrawable.
     */
    public interface LoadGiftListener {

        void onLoadSucceed(FrameAnimationDrawable frameDrawable, int width, int height, long duration, String
                location);

        /**
         * True only when frame decoding ran out of memory; every other failure passes false.
         */
        void onLoadFailed(boolean isOutOfMemory);
    }
}
