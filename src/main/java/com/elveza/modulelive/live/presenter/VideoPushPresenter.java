/*
 * Drives a live-stream pusher and its configuration, using the pusher and pusherConfig from
 * BeautyPresenter. The constructor records beauty mode (type 0) and makeup, then fills
 * pusherConfig in initConfig before initPusher runs. Start, stop, pause and camera calls act on
 * the pusher when it exists. onPushEvent turns pusher event codes into toasts and ActivityView
 * callbacks. It also changes the reconnect count and hardware acceleration while the stream runs.
 * netConnected is static, so every instance shares it.
 */
package com.elveza.modulelive.live.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.ActivityView;

public class VideoPushPresenter extends BeautyPresenter
{
    private int outputWidth = -1;
    private int outputHeight = -1;
    /**
     * Static, so when stopReconnect clears it on one instance, every instance reports false on
     * -1307 until a 1001 event sets it back.
     */
    private static boolean netConnected = true;

    private ActivityView liveView;

    public VideoPushPresenter(ActivityView view, int type, boolean makeup)
    {
        this.liveView = view;
        // Any type other than 0 turns beauty off, which selects the privacy pause image and a
        // fixed 720x1280 output in initConfig.
        this.beautyEnabled = type == 0;
        this.makeupEnabled = makeup;
        initConfig();
        initPusher(view.getHostActivity());
    }

    /**
     * 开始推流
     */
    @Override
    public boolean startPush(String url)
    {
        if (!beautyEnabled)
        {
            // In non-beauty mode the pusher is resumed before the base class starts pushing.
            resumeLive();
        }

        return super.startPush(url);
    }

    /**
     * 结束推流
     */
    @Override
    public void stopPush(boolean clearLastFrame)
    {
        // With clearLastFrame false, neither the camera preview nor the pusher is stopped here,
        // and only the base class stop runs.
        if (clearLastFrame)
        {
            if (beautyEnabled)
            {
                stopCameraPreview(true);
            } else
            {
                stopLive();
            }
        }

        super.stopPush(clearLastFrame);
    }

    /**
     * 暂停直播
     */
    public void pauseLive(boolean isPauseBgMusiceEnable)
    {
        // How a pause behaves comes from pusherConfig, such as muting audio and the pause image
        // set in initConfig.
        if (pusher != null)
            pusher.pause();
    }

    /**
     * 恢复直播
     */
    public void resumeLive()
    {
        if (pusher != null)
            pusher.resume();
    }

    /**
     * 停止直播
     */
    public void stopLive()
    {
        if (pusher != null)
            pusher.stopPush();
    }

    /**
     * 切换到前置或后置摄像头，之后的预览也用它
     */
    public void switchCamera(boolean front)
    {
        // The choice is stored in pusherConfig even when no pusher exists yet.
        pusherConfig.setFrontCamera(front);
        if (pusher != null)
            pusher.switchCamera();
    }

    /**
     * 释放推流器
     */
    public void destroy()
    {
        if (pusher != null)
        {
            // The listener is cleared first, so this presenter's event handling is detached before
            // the pusher is released.
            pusher.setEventListener(null);
            pusher.release();
        }
    }

    /**
     * 调整分辨率
     *
     * @param resolution 视频分辨率
     */
    public void setResolution(int resolution)
    {
        // 1 selects portrait 720x1280 (pusher value 2) and 2 selects landscape 1280x720 (pusher
        // value 5). Other values change neither the config nor the stored size. Both cases call
        // pusher directly, so it must exist.
        switch (resolution)
        {
            case 1:
                pusherConfig.setVideoResolution(2);
                pusher.applyConfig(pusherConfig);
                outputWidth = 720;
                outputHeight = 1280;
                break;
            case 2:
                pusherConfig.setVideoResolution(5);
                pusher.applyConfig(pusherConfig);
                outputWidth = 1280;
                outputHeight = 720;
                break;
            default:
                break;
        }
    }

    /**
     * 设置默认分辨率
     */
    public void applyDefaultResolution()
    {
        if (pusher == null)
        {
            LogUtil.e("mLivePusher should not be null!");
        } else
        {
            if(beautyEnabled)
            {
                // Only beauty mode gets 540x960 here. Otherwise the 720x1280 set in initConfig
                // stays.
                outputWidth = 540;
                outputHeight = 960;
            }
        }
    }

    /**
     * 标记网络断开并更新推流配置
     */
    public void stopReconnect()
    {
        // The cleared flag reaches onNetDisconnect on the next -1307 event. Event 1001 restores
        // the flag and puts the reconnect count back to 10.
        netConnected = false;
        // Reconnect attempts drop from 10 to 2 and are applied to the running pusher at once.
        pusherConfig.setReconnectCount(2);
        pusher.applyConfig(pusherConfig);
    }

    /**
     * 获取输出分辨率宽度
     */
    public int getOutputWidth()
    {
        return outputWidth;
    }

    /**
     * 获取输出分辨率高度
     */
    public int getOutputHeight()
    {
        return outputHeight;
    }

    @Override
    public void initConfig()
    {
        super.initConfig();

        pusherConfig.setBitrateAdjustMode(0);
        // The reconnect interval is 10 with 10 attempts. stopReconnect lowers the count to 2, and
        // event 1001 raises it back to 10.
        pusherConfig.setReconnectInterval(10);
        pusherConfig.setReconnectCount(10);
        // android 4.3 及以上系统打开推流硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && PrefUtil.getInt("support_publish_hw_acc", 0) == 1
                && !PrefUtil.getBoolean("in_publish_hw_acc_blacklist", true))
        {
            // Hardware encoding needs API 18 or later, a stored support flag of 1 and a blacklist
            // flag stored as false. A missing blacklist entry defaults to true, which keeps it
            // off.
            pusherConfig.setHardwareAcceleration(true);

            LogUtil.d("VideoPushPresenter", "推流硬件加速已开启");
        }

        // Android API Level 21 以上才启用音频预处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            pusherConfig.setCustomModeType(4);
            pusherConfig.setAudioPreProcessLibrary("libemnative.so", "preAudioProcess");
        }

        pusherConfig.setPauseImage(300, 10);

        pusherConfig.setMuteAudioOnPause(true);
        // Beauty mode pauses on the leave image, and other modes on the privacy image.
        Bitmap bmp = BitmapFactory.decodeResource(AppContext.getAppContext().getResources(),
                beautyEnabled ? R.drawable.img_live_leave : R.drawable.img_live_privacy);
        pusherConfig.setPauseImage(bmp);

        if (beautyEnabled)
        {
            // In beauty mode the front camera is used only when makeup is enabled.
            pusherConfig.setFrontCamera(makeupEnabled);
        } else
        {
            pusherConfig.setVideoResolution(2);
            outputWidth = 720;
            outputHeight = 1280;
        }
    }

    @Override
    public void initPusher(Activity activity)
    {
        super.initPusher(activity);

        applyDefaultResolution();

        if (beautyEnabled)
        {
            if (makeupEnabled)
            {
            }
        }
    }


    @Override
    public void onPushEvent(int event, Bundle param)
    {
        // The base class handles the event first, then the view reactions below run.
        super.onPushEvent(event, param);
        switch (event)
        {
            // 推流异常
            case -1301:
                ToastUtil.show(R.string.camera_disable_toast);
                break;
            case -1302:
                ToastUtil.show(R.string.mic_disable_toast);
                break;
            case -1308:
                liveView.onScreenCaptureFailed();
                break;
            case -1309:
                liveView.onScreenCaptureFailed();
                break;
            case -1307:
                LogUtil.d("PUSH_ERR_NET_DISCONNECT");
                // The view gets the shared netConnected flag. It is false after stopReconnect
                // until a 1001 event, and true otherwise.
                liveView.setPlaying(netConnected);
                break;
            // 推流连接
            case 1001:
                LogUtil.d("PUSH_EVT_CONNECT_SUCC");
                netConnected = true;
                if (null != pusherConfig)
                {
                    // A successful connection puts back the full reconnect count of 10 that
                    // stopReconnect may have lowered.
                    pusherConfig.setReconnectCount(10);
                    pusher.applyConfig(pusherConfig);
                }
                liveView.onPreviewStarted();
                break;
            // 开始推流
            case 1002:
                liveView.onPushBegin();
                break;
            case 1003:
                liveView.invalidatePreview();
                break;
            case 1005:
                liveView.showBackHomeTip();
                break;
            case 1101:
                LogUtil.d("PUSH_WARNING_NET_BUSY");
                liveView.onNetworkPoor();
                break;
            // 推流重连
            case 1102:
                LogUtil.d("PUSH_WARNING_RECONNECT");
                // On a reconnect warning the view is asked for a push URL.
                liveView.onPushUrlRequired();
                break;
            // 硬件加速失败
            case 1103:
                // After a hardware failure the encoder falls back to software at once, and nothing
                // here turns acceleration back on.
                pusherConfig.setHardwareAcceleration(false);
                pusher.applyConfig(pusherConfig);
                LogUtil.d("VideoPushPresenter", "推流硬件加速失败，已关闭");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSnapshot(Bitmap bitmap, int pWidth, int pHeight)
    {
    }
}
