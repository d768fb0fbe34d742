/*
 * Finds a downloaded gift's WebP animation and reports its file and display settings, without
 * decoding it. load starts a normal-priority thread that parses config.ini in the gift directory,
 * then looks for "<image>.webp" beside it. If the file exists, the file goes to onLoadSucceed
 * along with width, height, location and duration (seconds in the config, turned into
 * milliseconds). parseConfig itself reports a missing or unparsable config and releases the gift's
 * resources, while a missing WebP file is only reported. Both callbacks run on the worker thread.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfig;
import com.elveza.emlive.sdk.gift.GiftResourceHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.commons.io.IOUtils;

/**
 * WebP动画解析器
 */
public final class WebPAnimationManager {

    private static final String CONFIG_FILE_NAME = "config.ini";
    private static final String FILE_FORMAT = ".webp";

    private WebPAnimationManager() {
        throw new AssertionError();
    }

    /**
     * 加载动画
     *
     * @param gift                  gift
     * @param loadAnimationListener 加载完成回调
     */
    @UiThread
    public static void load(final GiftItem gift, @NonNull final LoadAnimationListener loadAnimationListener) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String configDir = GiftResourceHelper.getGiftDir(gift);
                //解析配置文件
                GiftAnimationConfig config = parseConfig(gift.getGiftNo(), configDir, loadAnimationListener);
                // On null, parseConfig has already called onLoadFailed, so nothing more is
                // reported here and the listener hears about the failure once.
                if (config != null) {
                    String imageName = config.getImage();
                    File animationFile = new File(configDir, imageName + FILE_FORMAT);
                    if (animationFile.exists()) {
                        //解析成功, 通知
                        int width = Integer.parseInt(config.getWidth());
                        int height = Integer.parseInt(config.getHeight());
                        // For example, "1.5" in the config gives 1500 ms.
                        long duration = (long) (Float.parseFloat(config.getDuration()) * 1000);
                        String location = config.getLocation();

                        LogUtil.d("em_gift parse animation succeed");
                        // The config's location value is passed as the listener's loopExplanation
                        // parameter.
                        loadAnimationListener.onLoadSucceed(animationFile, width, height, duration, location);
                    } else {
                        LogUtil.d("em_gift animation file:" + animationFile.getAbsolutePath() + " not exist");
                        loadAnimationListener.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * 解析WebP配置文件
     *
     * @return config
     */
    private static GiftAnimationConfig parseConfig(int giftNo, String configDir, LoadAnimationListener animationListener) {
        // Returns the parsed config, or null after it has already called onLoadFailed and
        // releaseGift. The finally block closes the stream on every path, including the early
        // returns.
        FileInputStream inputStream = null;
        try {
            File animationConfigFile = new File(configDir, CONFIG_FILE_NAME);
            inputStream = new FileInputStream(animationConfigFile);
            GiftAnimationConfig config = GiftAnimationConfig.parse(inputStream);
            if (config != null) {
                LogUtil.d("em_gift parse animation config succeed");
                return config;
            } else {
                animationListener.onLoadFailed();
                GiftResourceHelper.releaseGift(giftNo);
                return null;
            }
        } catch (FileNotFoundException e) {
            animationListener.onLoadFailed();
            GiftResourceHelper.releaseGift(giftNo);
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public interface LoadAnimationListener {
        /**
         * 动画加载成功
         *
         * @param animationFile   animationFile
         * @param width           width
         * @param height          height
         * @param duration        duration ms
         * @param loopExplanation loopExplanation
         */
        @WorkerThread
        void onLoadSucceed(File animationFile, int width, int height, long duration, String loopExplanation);

        /**
         * 动画加载失败
         */
        @WorkerThread
        void onLoadFailed();
    }
}
