/*
 * Holds the animation settings read from a gift's config.ini and builds them from a stream, either
 * directly or through a worker that reports to GiftConfigParseListener. The blocking parse reads
 * the whole stream as text, converts it with JsonUtil into this class, and closes the stream on
 * every path. The async form only wraps that parse and routes a null result to onParsedFailed.
 */
package com.elveza.modulelive.live.widget.gift;

import android.support.annotation.NonNull;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * description：config.ini配置
 */

public class GiftAnimationConfig {
    private static final String TAG = GiftAnimationConfig.class.getSimpleName();

    public static final String CONFIG_FILE_NAME = "config.ini";

    private String location;//gift出现位置
    /**
     * Size and timing values stay as the raw strings that were read; nothing here converts or
     * range-checks them.
     */
    private String duration;
    private String width;
    private String height;
    private String image;
    private List<GiftAnimationConfigItem> animation;

    /**
     * Callbacks run inside the Runnable handed to EMThreadFactory, not on the caller's stack, and
     * the stream is consumed and closed there.
     */
    public static void parse(final InputStream configStream, @NonNull final GiftConfigParseListener listener) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL)
                .start(new Runnable() {
                    @Override
                    public void run() {
                        GiftAnimationConfig config = parse(configStream);
                        if (config != null) {
                            listener.onParseSucceed(config);
                        } else {
                            listener.onParsedFailed();
                        }
                    }
                });
    }

    /**
     * Returns null on any exception or when JsonUtil yields null; the caught exception is only
     * logged at debug level.
     */
    public static GiftAnimationConfig parse(InputStream configStream) {
        try {
            String configString = IOUtils.toString(configStream);
            LogUtil.d(TAG, "parse config.ini:" + configString);

            GiftAnimationConfig config = JsonUtil.fromJson(configString, GiftAnimationConfig.class);
            if (config != null) {
                return config;
            }

        } catch (Exception e) {
            LogUtil.d(TAG, "em_gift parse config exception:" + e);

        } finally {
            // Runs on both success and failure, so after this call the caller's stream is closed
            // and cannot be read again.
            IOUtils.closeQuietly(configStream);
        }
        return null;
    }

    /**
     * Gives the relative path of a gift's config; giftId 12 gives "12" + separator + "config.ini",
     * which is 12/config.ini with Android's '/' separator.
     */
    public static String getAssetsConfigFile(int giftId) {
        return giftId + File.separator + CONFIG_FILE_NAME;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<GiftAnimationConfigItem> getAnimation() {
        return animation;
    }

    public void setAnimation(List<GiftAnimationConfigItem> animation) {
        this.animation = animation;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface GiftConfigParseListener {
        void onParseSucceed(GiftAnimationConfig config);

        void onParsedFailed();
    }
}
