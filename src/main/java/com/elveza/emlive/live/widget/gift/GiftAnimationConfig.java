/*
 * Holds a gift animation's settings, read as JSON from a config.ini stream into string fields plus
 * a list of per-item entries. The synchronous parse reads the whole stream, deserializes it and
 * closes the stream in every case, and it reports failure by returning null. The listener overload
 * runs that same parse on a new normal-priority thread and reports the outcome through
 * GiftConfigParseListener. getAssetsConfigFile builds the relative path that locates the config
 * for an effect id.
 */
package com.elveza.emlive.live.widget.gift;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class GiftAnimationConfig {

    private static final String TAG = GiftAnimationConfig.class.getSimpleName();
    public static final String CONFIG_FILE_NAME = "config.ini";
    private String location;
    private String duration;
    private String width;
    private String height;
    private String image;
    private List<GiftAnimationConfigItem> animation;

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

    public static void parse(final InputStream configStream, @NonNull final GiftConfigParseListener listener) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // Both callbacks run on this new worker thread, not on the caller's thread, so a
                // listener that touches views must switch threads itself.
                GiftAnimationConfig animationConfig = parse(configStream);
                if (animationConfig != null) {
                    listener.onParseSucceed(animationConfig);
                } else {
                    listener.onParsedFailed();
                }
            }
        });

    }

    public static GiftAnimationConfig parse(InputStream configStream) {
        try {
            String json = IOUtils.toString(configStream);
            LogUtil.d(TAG, "parse config.ini:" + json);
            GiftAnimationConfig animationConfig = JsonUtil.fromJson(json, GiftAnimationConfig.class);
            return animationConfig;
        } catch (Exception e) {
            LogUtil.d(TAG, "em_gift parse config exception:" + e);
            return null;
        } finally {
            // The stream is closed here in every case, so callers must not reuse it after parse.
            IOUtils.closeQuietly(configStream);
        }
    }

    public static String getAssetsConfigFile(int effectId) {
        // With Android's '/' separator, effect id 12 yields "12/config.ini".
        return effectId + File.separator + CONFIG_FILE_NAME;
    }

    interface GiftConfigParseListener {
        void onParseSucceed(GiftAnimationConfig config);

        void onParsedFailed();
    }

}
