/*
 * Runs a live push or local recording session. A camera, picture or screen source feeds an
 * MLImageContext for preview, and a VideoWriter created on demand encodes from that context to a
 * URL. The expected order is applyConfig, then startPreview or startScreenCapture, then startPush;
 * stopPush, stopPreview or stopScreenCapture, and release undo these steps. Most public methods
 * and all queued tasks synchronize on the instance, which guards the shared previewing and pushing
 * flags, the writer, the timer and the source state. Writer callbacks become numeric messages on a
 * main-looper Handler, which calls the PushEventListener or BgmListener, while teardown after
 * failures and the reconnect loop run as tasks on a GLTaskRunner queue.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.emlivesdkandroid.writer.VideoWriter;
import com.elveza.emlivesdkandroid.writer.WriterListener;
import com.velvavia.image.MLImageCamera;
import com.velvavia.image.MLImageContext;
import com.velvavia.image.MLImageScreenCapture;

import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.task.GLTaskRunner;

public class LivePusher implements WriterListener
{

    private Context context;

    private MLImageScreenCapture screenCapture;
    private VideoWriter engine;
    private MLImageContext imageContext;
    private MLImageCamera camera;
    private EMLiveVideoView2 previewView;
    /**
     * Passed to the writer's setPushRate right after each start; it stays 1 because nothing here
     * changes it.
     */
    private float micVolume = 1.f;
    private RecordConfig config;
    private PushEventListener eventListener;
    private BgmListener bgmListener;

    /**
     * Handed to setSyncMode on each start; it stays 0 because nothing here assigns it.
     */
    private int orientation = 0;

    /**
     * Encoded frame size, set by applyConfig; preview, screen capture and writer all receive these
     * same values.
     */
    private int width = 0;
    private int height = 0;
    /**
     * 0 for camera and 1 for screen capture; it also steers the encoder choice, pause and resume,
     * and which stop method acts.
     */
    private int sourceType = 0;
    /**
     * Gate for startStream: a push needs a running source.
     */
    private boolean previewing = false;
    private boolean pushing = false;
    private String url;
    /**
     * Reconnect attempts used so far; reset by startPush and again by startStatusReport once a
     * push begins.
     */
    private int retryCount = 0;
    /**
     * Drives the 500 ms statistics poll; cancelling and nulling it ends the self-rescheduling
     * chain in reportStatus.
     */
    private Timer timer;
    /**
     * Writer track id of the background music, or -1 when none has been added.
     */
    private int bgmId = -1;

    /**
     * This flag and rtmpSupported start out true and are only ever cleared, by applyConfig for
     * presets larger than 1920*480 pixels, so one large preset disables both outputs for the rest
     * of the instance's life.
     */
    private boolean recordSupported;
    private boolean rtmpSupported;
    private boolean captureEnabled;
    /**
     * Queue for work kept off the handler: teardown after errors, the reconnect loop, and starting
     * the status report.
     */
    private GLTaskRunner taskQueue;
    /**
     * Delivers all listener callbacks on the main looper.
     */
    private EventHandler eventHandler;

    public LivePusher(Context context)
    {
        // The static flag marks the native library as loaded, so only the first instance in the
        // process calls loadLibrary.
        if (!Sdk.debugEnabled) {
            System.loadLibrary("emlivenative");
            Sdk.debugEnabled = true;
        }
        this.context = context;
        imageContext = new MLImageContext();
        previewing = false;
        pushing = false;
        recordSupported = true;
        rtmpSupported = true;
        captureEnabled = true;
        // Both branches bind the handler to the main looper; the context's looper is used when a
        // context is given.
        if (context != null) {
            eventHandler = new EventHandler(context.getMainLooper());
        } else {
            eventHandler = new EventHandler(Looper.getMainLooper());
        }
        taskQueue = new GLTaskRunner("emlive pusher queue");
        // Launched now so writer callbacks can enqueue tasks as soon as a writer exists.
        taskQueue.launch();
    }

    /**
     * Stores the config and derives width and height; it must run before preview or push, since
     * those read config fields without null checks. With customResolution off, presets 0 to 7 map
     * to fixed sizes and any other preset throws RuntimeException. With customResolution on, the
     * config's width and height are used as given: no rounding and no size limit.
     */
    public void applyConfig(RecordConfig config)
    {
        synchronized (this) {
            this.config = config;
            if (!this.config.customResolution) {
                switch (this.config.resolutionPreset) {
                    case 0:
                        this.width = 360;
                        this.height = 640;
                        break;
                    case 1:
                        this.width = 540;
                        this.height = 960;
                        break;
                    case 2:
                        this.width = 720;
                        this.height = 1280;
                        break;
                    case 3:
                        this.width = 640;
                        this.height = 360;
                        break;
                    case 4:
                        this.width = 960;
                        this.height = 540;
                        break;
                    case 5:
                        this.width = 1280;
                        this.height = 720;
                        break;
                    case 6:
                        this.width = 1920;
                        this.height = 1080;
                        break;
                    case 7:
                        this.width = 1080;
                        this.height = 1920;
                        break;
                    default:
                        throw new RuntimeException("unsupported video resolution.");
                }
                // Checked before rounding: 720x1280 gives exactly 921600, which equals 1920*480
                // and passes, while 1920x1080 (2073600) turns off both record and RTMP output.
                if (height * width > 1920 * 480) {
                    recordSupported = false;
                    rtmpSupported = false;
                }
                // 编码时的宽高必须为16的整数倍
                width = (width + 15) >> 4 << 4;
                // Adding 15 and then clearing the low four bits rounds up: 360 becomes 368, 540
                // becomes 544 and 1080 becomes 1088, while 640, 720, 960, 1280 and 1920 stay as
                // they are.
                height = (height + 15) >> 4 << 4;
            } else {
                width = this.config.width;
                height = this.config.height;
            }
        }


    }

    public void setBgmListener(BgmListener listener)
    {
        bgmListener = listener;
    }

    public void setEventListener(PushEventListener listener)
    {
        eventListener = listener;
    }


    /**
     * Returns -1 if no source is previewing, a push is already active, or the chosen output (0
     * RTMP, 1 record) was disabled by applyConfig; otherwise it returns 0. The 0 only means the
     * start was issued, since connection results come back through the WriterListener callbacks.
     * The reconnect task calls this while holding the lock; startPush calls it without taking the
     * lock.
     */
    private int startStream(String url)
    {
        if (!previewing || pushing) { // preview not started or push not stopped.
            return -1;
        }

        if (config.outputType == 0 && !rtmpSupported) {
            Log.e("TAG", "current config don't support rtmp push.");
            return -1;
        }
        if (config.outputType == 1 && !recordSupported) {
            Log.e("TAG", "current config don't support video record.");
            return -1;
        }
        // Set before the writer is built, so a repeated call is rejected by the check above.
        pushing = true;

        int encoderType = 0;
        // releasePusher and release null the writer, so every start after a stop or reconnect
        // builds a fresh writer from the current size and config.
        if (engine == null) {
            if (!config.hardwareEncode) {
                encoderType = 0;
            } else {
                // With hardwareEncode on: SDK 18 or later and a non-screen source gives type 1;
                // otherwise SDK 14 or later gives 2; otherwise software (0) is used and event 1103
                // is posted, which the listener sees as -1303.
                if (android.os.Build.VERSION.SDK_INT >= 18 && 1 != sourceType) {
                    encoderType = 1;
                } else if (android.os.Build.VERSION.SDK_INT >= 14) {
                    encoderType = 2;
                } else {
                    encoderType = 0;
                    eventHandler.sendEmptyMessage(1103);
                }
            }
            engine = new VideoWriter(context, imageContext, width, height, config.outputType, encoderType, 10);
            engine.setListener(this);
        }

        engine.setAudioDelay(config.audioDelay);
        // Kbps fields are scaled to bits per second, so 1500 becomes 1500000.
        engine.setVideoBitrate(config.videoBitrateKbps * 1000);
        engine.setAudioParams(config.audioChannels, config.audioSampleRate, 16, config.audioBitrateKbps * 1000);
        engine.setGopSize(config.gopSize);
        engine.setFrameRate(config.frameRate);
        engine.setReconnectParams(config.reconnectCount, config.reconnectIntervalSec);
        engine.setSyncMode(orientation);

        // All parameters are applied before start; only the push rate is set after it.
        engine.start(url);
        engine.setPushRate(micVolume);

        return 0;
    }

    /**
     * Entry point for a new push: it clears the retry budget and saves the URL so reconnect tasks
     * can reuse it, then returns startStream's result.
     */
    public int startPush(String url)
    {
        retryCount = 0;
        this.url = url;
        return startStream(url);
    }

    public void stopPush()
    {
        synchronized (this) {
            releasePusher();
        }
    }

    /**
     * The caller must hold the lock. It stops the writer only if a push is active, cancels the
     * status timer, and drops the writer in every case so the next start builds a new one;
     * repeated calls find nothing to stop.
     */
    private void releasePusher()
    {
        if (pushing && engine != null) {
            pushing = false;
            engine.stop();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        engine = null;
    }

    /**
     * Pauses the writer and requires applyConfig to have run. For RTMP output (0) it also mutes
     * audio when configured, pauses screen capture, and starts the configured picture source at
     * pictureFrameRate on the image context.
     */
    public void pause()
    {
        Log.e("EMLivePusher2", "pause Pusher");
        synchronized (this) {
            if (engine != null) {
                engine.pause();
            }
            if (config.outputType == 0 && engine != null) {
                if (config.muteAudioOnPause) {
                    engine.setAudioMuted(true);
                }

                if (imageContext != null) {
                    if (this.sourceType == 1) { // screen.
                        if (screenCapture != null) {
                            screenCapture.setPauseCapture(true);
                        }
                    }
                    imageContext._startPictureSource(config.pictureSource, config.pictureFrameRate, width, height);
                }
            }
        }
    }

    /**
     * Acts only for record output (1); returns false with no config, no writer, or RTMP output.
     */
    public boolean deleteSegment(int segmentId)
    {
        synchronized (this) {
            boolean result = false;
            if (config != null && config.outputType == 1) {
                if (engine != null) {
                    result = engine.deleteSegment(segmentId);
                }
            }
            return result;
        }
    }

    /**
     * Returns -1 when there is no record session (no config, no writer, or RTMP output), so
     * callers can tell that case apart from a real count of 0.
     */
    public int getSegmentCount()
    {
        synchronized (this) {
            int result = -1;
            if (config != null && config.outputType == 1) {
                if (engine != null) {
                    result = engine.getSegmentCount();
                }
            }
            return result;
        }
    }

    /**
     * Reverses pause for RTMP output: it unmutes when configured and restarts the live source,
     * either reopening the camera preview or un-pausing screen capture. If no capturer exists, it
     * creates one with the same result listener. It then resumes the writer and requires
     * applyConfig to have run.
     */
    public void resume()
    {
        synchronized (this) {
            Log.e("EMLivePusher2", "resumePusher");
            if (config.outputType == 0 && engine != null) {
                if (config.muteAudioOnPause) {
                    engine.setAudioMuted(false);
                }
                if (imageContext != null) {
                    if (this.sourceType == 0) {// camera.
                        imageContext._startCameraPreview(config.cameraId == 1, true, config.frameRate, width, height);
                        // Re-read after restarting the preview so flash and camera switching act
                        // on the current camera object.
                        camera = (MLImageCamera) imageContext.getNativeCameraObject();
                    } else if (this.sourceType == 1) {
                        if (screenCapture == null) {
                            screenCapture = new MLImageScreenCapture(context, imageContext, new MLImageScreenCapture.MLImageScreenCaptureListener()
                            {
                                @Override
                                public void onStartCaptureScreenResult(boolean result)
                                {
                                    if (!result) {
                                        eventHandler.sendEmptyMessage(-1308);
                                    } else {
                                        eventHandler.sendEmptyMessage(1005);
                                    }
                                }
                            });
                        }
                        screenCapture.setPauseCapture(false);
                    }
                }
            }

            if (engine != null) {
                engine.resume();
            }
        }
    }

    /**
     * Returns null unless a source is previewing.
     */
    public Bitmap captureSnapshot()
    {
        synchronized (this) {
            if (captureEnabled && previewing && imageContext != null) {
                return imageContext.captureViewPicture();
            }
            return null;
        }
    }


    public boolean isPushing()
    {
        return pushing;
    }

    /**
     * Starts the camera or the configured picture source on the image context and binds the
     * optional view; previewing records whether the source start succeeded. A failed init or a
     * second call only logs. It reads config, so applyConfig must run first.
     */
    public void startPreview(EMLiveVideoView2 previewView)
    {
        synchronized (this) {
            if (previewing) {
                Log.e("EMLivePusher2", "preview is already started.");
            } else {
                boolean initSuccss = imageContext.init();
                if (!initSuccss) {
                    Log.e("EMLivePusher2", "init image context failed.");
                } else {
                    if (previewView != null) {
                        previewView.setDisplayType(3);
                    }

                    int width = this.width;
                    int height = this.height;

                    this.previewView = previewView;
                    if (this.previewView != null) {
                        this.previewView.setImageContext(imageContext);
                    }
                    if (config.usePictureSource) {
                        // The picture source runs at a fixed 25 fps here, and sourceType keeps its
                        // previous value.
                        previewing = imageContext._startPictureSource(config.pictureSource, 25, width, height);
                    } else {
                        previewing = imageContext._startCameraPreview(config.cameraId == 1, true, config.frameRate, width, height);
                        // Beauty levels are divided by 10, so level 5 becomes 0.5.
                        imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_SMOOTH,
                                ((float) config.beautySmooth) / 10.f);
                        imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_WHITE,
                                ((float) config.beautyWhite) / 10.f);
                        if (previewing) {
                            // Kept for flash, switchCamera and autofocus; it is set only when the
                            // preview started.
                            camera = (MLImageCamera) imageContext.getNativeCameraObject();
                            if (camera != null) {
                                camera.enableAutoFocus(config.autoFocus);
                            }
                            sourceType = 0;
                        }
                    }
                }
            }
        }
    }

    public void stopPreview(boolean reset)
    {
        synchronized (this) {
            stopPreviewInternal(reset);
        }
    }

    /**
     * Acts only on a running camera preview (sourceType 0); a screen session is stopped by
     * stopCaptureInternal. It stops image processing and drops the camera and view references. The
     * caller holds the lock.
     */
    private void stopPreviewInternal(boolean reset)
    {
        if (previewing && sourceType == 0) {
            previewing = false;
            camera = null;
            if (imageContext != null) {
                imageContext._stopProcess();
            }

            if (reset && previewView != null) {
            }
            previewView = null;
        }
    }

    /**
     * Does nothing unless a camera preview is running.
     */
    public void switchCamera()
    {
        synchronized (this) {
            if (this.sourceType == 0) {
                if (previewing && camera != null) {
                    camera.changeCameraPos();
                }
            }
        }
    }

    /**
     * Returns false when there is no camera object, otherwise whatever the camera reports.
     */
    public boolean setFlash(boolean val)
    {
        synchronized (this) {
            boolean result = false;
            if (camera != null) {
                result = camera.setFlashLight(val);
            }
            return result;
        }
    }

    /**
     * Applies the levels live only for the camera source but always stores them in config so a
     * later preview starts with them; it returns true in every case.
     */
    public boolean setBeauty(int smoothLevel, int whiteningLevel)
    {
        synchronized (this) {
            if (this.sourceType == 0) {
                if (imageContext != null) {
                    imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_SMOOTH, smoothLevel / 10.f);
                    imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_WHITE, whiteningLevel / 10.f);
                }
            }
            if (config != null) {
                config.setBeauty(smoothLevel, whiteningLevel);
            }
        }
        return true;
    }

    /**
     * Forwarded to the image context only for the camera source.
     */
    public void setColorFilter(Bitmap bitmap)
    {
        synchronized (this) {
            if (this.sourceType == 0) {
                if (imageContext != null) {
                    imageContext.setImageColorFilter(bitmap);
                }
            }
        }
    }

    /**
     * Needs an active writer. Any current track is removed first, so at most one background track
     * is held. bgmId takes the id returned by addAudioTrack, and a negative id means failure,
     * which returns false.
     */
    public boolean startBgm(String path, int loopCount)
    {
        synchronized (this) {
            boolean result = false;
            if (engine != null) {
                if (bgmId >= 0) {
                    engine.removeAudioTrack(bgmId);
                    bgmId = -1;
                }
                bgmId = engine.addAudioTrack(path, loopCount);
                if (bgmId >= 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * Returns true when a writer and a non-negative track id exist and removal was requested.
     */
    public boolean stopBgm()
    {
        synchronized (this) {
            boolean result = false;
            if (engine != null && bgmId >= 0) {
                engine.removeAudioTrack(bgmId);
                result = true;
            }
            return result;
        }
    }

    /**
     * The result comes from the writer, which receives bgmId as it stands, including -1 when no
     * track was added.
     */
    public boolean pauseBgm()
    {
        synchronized (this) {
            boolean result = false;
            if (engine != null) {
                result = engine.pauseAudioTrack(bgmId);
            }
            return result;
        }
    }

    public boolean resumeBgm()
    {
        synchronized (this) {
            boolean result = false;
            if (engine != null) {
                result = engine.resumeAudioTrack(bgmId);
            }
            return result;
        }
    }

    /**
     * Forwards to the writer's setMixedMicVolume and returns its result; returns false when there
     * is no writer.
     */
    public boolean setBgmVolume(float volume)
    {
        synchronized (this) {
            boolean result = false;
            if (engine != null) {
                result = engine.setMixedMicVolume(volume);
            }
            return result;
        }
    }

    public int getBgmDuration(String path)
    {
        synchronized (this) {
            return 0;
        }
    }

    // screen capture operations.

    public void startScreenCapture()
    {
        // Screen capture needs API 21 or later; older devices get event -1309 and nothing starts.
        // The start result arrives later through the capture listener: failure posts -1308, whose
        // handler case also releases the writer and stops capture, and success posts 1005.
        synchronized (this) {
            if (Build.VERSION.SDK_INT < 21) {
                Log.e("EMLivePusher2", "only support 5.0 and above devide.");
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessage(-1309);
                }
                return;
            }

            if (previewing) {
                Log.w("EMLivePusher2", "preview is already started.");
                return;
            }

            boolean initSuccess = imageContext.init();
            if (!initSuccess) {
                Log.e("EMLivePusher2", "init image context failed.");
                return;
            } else {
                // When a picture source is configured, it is started at 25 fps instead of the
                // screen.
                if (config.usePictureSource) {
                    previewing = imageContext._startPictureSource(config.pictureSource, 25, width, height);
                } else {
                    screenCapture = new MLImageScreenCapture(context, imageContext, new MLImageScreenCapture.MLImageScreenCaptureListener()
                    {
                        @Override
                        public void onStartCaptureScreenResult(boolean result)
                        {
                            if (!result) {
                                eventHandler.sendEmptyMessage(-1308);
                            } else {
                                eventHandler.sendEmptyMessage(1005);
                            }
                        }
                    });
                    // The frame rate falls back to 20 when no config is set.
                    screenCapture.setVideoParams(width, height, config != null ? config.frameRate : 20.0F);
                    boolean startSuccess = screenCapture.startScreenCapture();
                    // previewing is set only on a successful start, so startStream refuses to push
                    // until then.
                    if (startSuccess) {
                        previewing = true;
                        sourceType = 1;
                    }
                }
            }
        }
    }

    /**
     * Screen counterpart of stopPreviewInternal: it acts only while previewing from the screen
     * source and leaves screenCapture set, so resume can reuse it. The caller holds the lock.
     */
    private void stopCaptureInternal()
    {
        if (previewing && sourceType == 1) {
            if (imageContext != null && screenCapture != null) {
                screenCapture.stopScreenCapture();
            }
            previewing = false;
        }
    }

    public void stopScreenCapture()
    {
        synchronized (this) {
            stopCaptureInternal();
        }
    }

    /**
     * Tears down in order: task queue, writer, status timer, image context. Each field is nulled, so a repeated
     * call skips it.
     */
    public void release()
    {
        // The queue and image context are not recreated anywhere, so the instance cannot be
        // started again afterwards.
        synchronized (this) {
            if (taskQueue != null) {
                taskQueue.shutdown();
                taskQueue = null;
            }
            if (engine != null) {
                engine.stop();
                engine = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (imageContext != null) {
                imageContext.destroy();
                imageContext = null;
            }
        }
    }


    /**
     * Runs on the task queue after the writer reports starting (event 1001), with the lock held.
     * It resets the retry budget, optionally sends the listener a first-frame snapshot, posts
     * 1002, then replaces any timer and schedules the first poll 500 ms later.
     */
    private void startStatusReport()
    {
        retryCount = 0;
        if (config.captureFirstFrame && imageContext != null && eventHandler != null && eventListener != null) {
            Bitmap bitmap = imageContext.captureViewPicture();
            if (bitmap != null) {
                eventListener.onSnapshot(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
        }
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(1002);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer("net status refresh");
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                reportStatus();
            }
        }, 500);
    }

    // WriterListener

    @Override
    public void onStreamStarting()
    {
        // Posts 1001; the handler reports that event and then starts the status report.
        eventHandler.sendEmptyMessage(1001);
    }

    @Override
    public void onStreamConnected()
    {
        // Runs the reconnect policy on the task queue. With reconnectCount 3, three calls in a row
        // without a 1001 in between each release the writer, wait reconnectIntervalSec and start
        // again with the saved URL; the fourth call releases the writer and posts -1307 if a
        // listener is set. An interval of 0 makes the call wait(0), which has no timeout and
        // returns only on notify or interrupt.
        taskQueue.enqueue(new GLTaskRunner.GLTask()
        {
            @Override
            public void run()
            {
                synchronized (LivePusher.this) {
                    if (retryCount < config.reconnectCount) {
                        retryCount++;
                        Log.e("EMLivePusher2", "stop pusher");
                        releasePusher();

                        try {
                            // The interval is in seconds, so 3 waits 3000 ms. wait lets go of the lock meanwhile.
                            LivePusher.this.wait(config.reconnectIntervalSec * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.e("EMLivePusher2", "restart rtmp connect.\n");
                        // releasePusher cleared pushing, so this restart passes startStream's
                        // check as long as a source is still previewing.
                        startStream(url);
                    } else {
                        Log.e("EMLivePusher2", "stop pusher");
                        releasePusher();
                        if (eventListener != null) {
                            eventHandler.sendEmptyMessage(-1307);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDisconnect()
    {
        // A disconnect releases the writer at once and reports -1307, with no reconnect attempt.
        taskQueue.enqueue(new GLTaskRunner.GLTask()
        {
            @Override
            public void run()
            {
                Log.e("EMLivePusher2", "stop pusher3");
                synchronized (LivePusher.this) {
                    releasePusher();
                }
                if (eventListener != null) {
                    eventHandler.sendEmptyMessage(-1307);
                }
            }
        });
    }

    @Override
    public void onFramesDropped()
    {
        // Posted only when a listener exists; the handler reports it as 1101.
        if (eventListener != null) {
            eventHandler.sendEmptyMessage(1101);
        }
    }

    @Override
    public void onAudioFailed()
    {
        // Handler case -1302 releases the writer before reporting the failure.
        eventHandler.sendEmptyMessage(-1302);
    }

    @Override
    public void onEncoderFallback(int audioOrVideo)
    {
        // Codes 10 and 0 become internal -1311 and -1310, which release the writer and reach the
        // listener as -1304 and -1303; any other value is ignored.
        if (audioOrVideo == 10) { // audio encoder open failed.
            eventHandler.sendEmptyMessage(-1311);
        } else if (audioOrVideo == 0) { // video encoder open failed.
            eventHandler.sendEmptyMessage(-1310);
        }
    }


    @Override
    public void onNotify(int segmentId)
    {
        if (eventHandler != null) {
            // segmentId travels in arg1 and reaches the listener as EVT_RECORD_PROGRESS under
            // event 1004.
            Message msg = new Message();
            msg.what = 1004;
            msg.arg1 = segmentId;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the timer thread under the lock. It forwards the writer's statistics bundle as
     * message 5000, which the handler passes to onNetStatus, then schedules itself again in 500 ms
     * while the timer is set. releasePusher nulls the timer under the same lock, which ends the
     * chain.
     */
    private void reportStatus()
    {
        synchronized (this) {
            if (engine != null) {
                Bundle bundle = engine.getStatistics();
                Log.i("EMLivePusher2", String.valueOf(bundle));
                if (bundle != null) {
                    Message msg = new Message();
                    msg.what = 5000;
                    msg.setData(bundle);
                    eventHandler.sendMessage(msg);
                }
            }

            if (timer != null) {
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        reportStatus();
                    }
                }, 500);
            }
        }
    }

    /**
     * Turns internal codes into listener calls on the main looper. Every event gets a bundle with
     * EVT_TIME set to the current wall-clock time; failure codes enqueue teardown on the task
     * queue before telling the listener. Events that arrive with no listener set are dropped.
     */
    private class EventHandler extends Handler
    {
        public EventHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = new Bundle();
            bundle.putLong("EVT_TIME", System.currentTimeMillis());

            switch (msg.what) {
                // A camera failure tears down both the writer and the camera preview.
                case -1301:
                    taskQueue.enqueue(new GLTaskRunner.GLTask()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (LivePusher.this) {
                                releasePusher();
                                stopPreviewInternal(true);
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open camera failed");
                    if (eventListener != null) eventListener.onPushEvent(-1301, bundle);
                    break;
                case -1302:
                    taskQueue.enqueue(new GLTaskRunner.GLTask()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (LivePusher.this) {
                                releasePusher();
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open audio input failed.");
                    if (eventListener != null) eventListener.onPushEvent(-1302, bundle);
                    break;
                case -1307:
                    bundle.putString("EVT_DESCRIPTION", "push error rtmp disconnect.");
                    if (eventListener != null) eventListener.onPushEvent(-1307, bundle);
                    break;
                case -1308:
                    taskQueue.enqueue(new GLTaskRunner.GLTask()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (LivePusher.this) {
                                releasePusher();
                                stopCaptureInternal();
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open screen capture failed.");
                    if (eventListener != null) eventListener.onPushEvent(-1308, bundle);
                    break;
                case -1309:
                    bundle.putString("EVT_DESCRIPTION", "device screen capture unsupported.");
                    if (eventListener != null) eventListener.onPushEvent(-1309, bundle);
                    break;
                case -1310:
                    taskQueue.enqueue(new GLTaskRunner.GLTask()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (LivePusher.this) {
                                releasePusher();
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open encoder video failed.");
                    // Internal -1310 reaches the listener as -1303, the same code used for case
                    // 1103.
                    if (eventListener != null) eventListener.onPushEvent(-1303, bundle);
                    break;
                case -1311:
                    taskQueue.enqueue(new GLTaskRunner.GLTask()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (LivePusher.this) {
                                releasePusher();
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open encoder audio failed.");
                    if (eventListener != null) eventListener.onPushEvent(-1304, bundle);
                    break;
                // The listener is told first; the status report then starts on the queue.
                case 1001:
                    bundle.putString("EVT_DESCRIPTION", "push connect success");
                    if (eventListener != null) eventListener.onPushEvent(1001, bundle);
                    taskQueue.enqueue(new GLTaskRunner.GLTask()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (LivePusher.this) {
                                startStatusReport();
                            }
                        }
                    });
                    break;
                case 1002:
                    bundle.putString("EVT_DESCRIPTION", "push begin");
                    if (eventListener != null) eventListener.onPushEvent(1002, bundle);
                    break;
                case 3004:
                    bundle.putString("EVT_DESCRIPTION", "push warning server disconnect.");
                    if (eventListener != null) eventListener.onPushEvent(3004, bundle);
                    break;
                case 1003:
                    bundle.putString("EVT_DESCRIPTION", "open camera success");
                    if (eventListener != null) eventListener.onPushEvent(1003, bundle);
                    break;
                case 1005:
                    bundle.putString("EVT_DESCRIPTION", "open screen capture success");
                    if (eventListener != null) eventListener.onPushEvent(1005, bundle);
                    break;
                case 1101:
                    bundle.putString("EVT_DESCRIPTION", "rtmp connect lag.");
                    if (eventListener != null) eventListener.onPushEvent(1101, bundle);
                    break;
                case 1103:
                    bundle.putString("EVT_DESCRIPTION", "open hardware encoder failed.");
                    if (eventListener != null) eventListener.onPushEvent(-1303, bundle);
                    break;
                case 1004:
                    bundle.putString("EVT_DESCRIPTION", "record video progress");
                    bundle.putInt("EVT_RECORD_PROGRESS", msg.arg1);
                    if (eventListener != null) eventListener.onPushEvent(1004, bundle);
                    break;
                case 5000:
                    if (eventListener != null) eventListener.onNetStatus(msg.getData());
                    break;
                case 1104:
                    bundle.putString("EVT_DESCRIPTION", "encode video frame too slow, please decrease fps or turn on hardware accelarate");
                    if (eventListener != null) eventListener.onPushEvent(1104, bundle);
                    break;
                case 5001:
                    ((Runnable) msg.obj).run();
                    break;

                // for bgm
                case 4000:
                    // arg1 is widened to long for onBgmProgress.
                    if (bgmListener != null) bgmListener.onBgmProgress(msg.arg1);
                    break;
                case 4001:
                    if (bgmListener != null) {
                        bgmListener.onBgmFinished();
                    }
                    break;
                case 4002:
                    if (bgmListener != null) bgmListener.onBgmError(new Exception("bgm play error"));
                    break;
                default:
                    break;
            }
        }
    }
}
