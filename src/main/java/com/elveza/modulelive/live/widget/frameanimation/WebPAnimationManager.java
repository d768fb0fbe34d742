/*
 * Loads a gift's animated WebP description on a background thread. It reads config.ini from the
 * gift's resource directory, checks that the image named there exists with a .webp suffix, and
 * reports the file together with the config's size, duration and location. A null config and a
 * missing image each end in a single onLoadFailed call. A missing config.ini additionally asks the
 * resource loader to download the gift.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftResourceLoader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulelive.live.widget.gift.GiftAnimationConfig;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.commons.io.IOUtils;

/**
 * 礼物动画管理类
 * 1、解析本地礼物动画配置
 * 2、解析成功后回调
 */
public final class WebPAnimationManager {

    /**
     * Looked up in the gift's resource directory. Its image entry names the animation file without
     * the suffix.
     */
    private static final String CONFIG_FILE_NAME = "config.ini";
    /**
     * Appended to the config's image name to form the animation file's name.
     */
    private static final String FILE_FORMAT = ".webp";

    private WebPAnimationManager() {
        throw new AssertionError();
    }

    /**
     * Parsing runs on a newly started thread, so both listener callbacks arrive on that worker
     * thread. If the config parses to null, onLoadFailed fires.
     */
    @UiThread
    public static void load(final GiftItem gift, @NonNull final LoadAnimationListener loadAnimationListener) {

        Runnable parseProcess = new Runnable() {
            @WorkerThread
            @Override
            public void run() {
                String resDir = GiftResourceLoader.getGiftResDir(gift);
                //解析配置文件
                GiftAnimationConfig config = parseConfig(gift.getGiftNo(), resDir, loadAnimationListener);
                // parseConfig has already called onLoadFailed before returning null, so returning
                // here keeps failure from being reported twice.
                if (config == null) {
                    return;
                }
                //取出配置文件的图片
                String fileName = config.getImage();
                File fileInDir = new File(resDir, fileName + FILE_FORMAT);
                boolean isExtraImageFileExist = fileInDir.exists();
                if (!isExtraImageFileExist) {
                    LogUtil.d("em_gift animation file:" + fileInDir.getAbsolutePath() + " not exist");
                    loadAnimationListener.onLoadFailed();
                } else {

                    // The config holds these values as strings. A non-numeric width, height or
                    // duration throws NumberFormatException on the worker thread, and then neither
                    // callback runs.
                    int width = Integer.parseInt(config.getWidth());
                    int height = Integer.parseInt(config.getHeight());
                    float duration = Float.parseFloat(config.getDuration());
                    // The config duration is multiplied by 1000 and truncated to give the
                    // millisecond value the listener receives. For example, 2.5 becomes 2500.
                    long time = (long) (duration * 1000);
                    String location = config.getLocation();

                    LogUtil.d("em_gift parse animation succeed");
                    loadAnimationListener.onLoadSucceed(fileInDir, width, height,
                            time, location);
                }
            }
        };

        // load returns at once. All parsing and both callbacks happen on this new normal-priority
        // thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(parseProcess);
    }

    /**
     * Returns the parsed config, or null after it has already called onLoadFailed. The finally
     * block closes the stream whether parsing succeeded or not.
     */
    private static GiftAnimationConfig parseConfig(int giftNo, String dirPath, LoadAnimationListener loadAnimationListener) {
        File configFile = new File(dirPath, CONFIG_FILE_NAME);
        FileInputStream configFileStream = null;
        try {
            configFileStream = new FileInputStream(configFile);
            GiftAnimationConfig giftAnimationConfig = GiftAnimationConfig.parse(configFileStream);
            if (giftAnimationConfig != null) {
                LogUtil.d("em_gift parse animation config succeed");
            } else {
                loadAnimationListener.onLoadFailed();
                return null;
            }
            return giftAnimationConfig;
        } catch (FileNotFoundException e) {
            loadAnimationListener.onLoadFailed();
            GiftResourceLoader.downloadIfMissing(giftNo);
            return null;
        } finally {
            IOUtils.closeQuietly(configFileStream);
        }
    }

    /**
     * onLoadSucceed receives the existing .webp file, the config's width and height, the duration
     * in milliseconds and the location string exactly as the config gives it.
     */
    public interface LoadAnimationListener {

        @WorkerThread
        void onLoadSucceed(File coverImage, int width, int height, long duration, String location);

        @WorkerThread
        void onLoadFailed();

    }

}
