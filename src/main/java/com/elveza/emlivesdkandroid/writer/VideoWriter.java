/*
 * Drives a MediaLiveContext that encodes captured video and audio and pushes them to a stream or
 * writes them to a file, with music tracks mixed in. Setters store parameters that start reads
 * once to configure the native context, so they must be called before start. Native message 8
 * opens an AudioSource and sets writing. The first audio buffer then starts video capture, and
 * later video frames and audio buffers are stamped relative to firstPts. Music tracks live in a
 * map keyed by the native track index, which the native side uses to pull their PCM. Pause and
 * resume act on capture format for sourceType 0 and on a paused flag for other sources, and stop
 * releases everything.
 */
package com.elveza.emlivesdkandroid.writer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.velvavia.IMediaLibAudioTrackHandler;
import com.velvavia.MediaLiveContext;
import com.velvavia.MediaLiveMessageHandler;
import com.velvavia.image.IMLImageContextDataOutputListener;
import com.velvavia.image.MLImageContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements four roles: audio capture target (onAudioData, onError), PCM supplier for mixed
 * tracks (fetchAudioTrackPCM), native event handler (onMessageCallback) and frame sink for the
 * image context (onVideoDataOutput, onTextureOutput).
 */
@TargetApi(17)
public class VideoWriter implements WriterCallback, IMediaLibAudioTrackHandler, MediaLiveMessageHandler,
        IMLImageContextDataOutputListener {
    // 声学
    private AudioSource audioCapture;
    private int audioChannels; // 声道数, 取值为 1--2
    private int audioBitsPerSample; // 音频采集的采样位宽, 取值为 16 或 8
    private int audioSampleRate; // 音频采集的采样率, 取值为 22050, 44100 或 48000
    private int audioBitrate; // 音频流的码率, 需大于 24000

    /**
     * Picks the input path in start: 0 maps to inputColorSpace 2 with NV21 byte frames, 1 to 3
     * with GLES texture input, 2 to 4 with a YUV byte format chosen by probing the encoder, and
     * any other value to 1.
     */
    private int colorMode = 1;
    /**
     * Only the value 10 turns on the AAC-LC flag passed to setAudioParams in start.
     */
    private int audioProfile = 10;

    private int videoWidth = 0;       // 推流视频的分辨率的宽度
    private int videoHeight = 0;      // 推流视频的分辨率的高度
    private int videoBitrate = 0;     // 推流视频的码率
    private int audioDelay = 0;

    private int gopSize = 2;        // 视频封包的 gop size
    private int frameRate = 25;     // 视频的帧率

    /**
     * Zero means unset. It is set either by the first video frame (timeUs) or by the first audio
     * buffer after capture started (timestamp / 1000), and both writers subtract it.
     */
    private volatile long firstPts = 0;    // 首帧视频的 pts 时间
    private int counter = 0;
    /**
     * Stays false until startCaptureVideoData succeeds from onAudioData; while false, each audio
     * buffer retries the start and is dropped.
     */
    private volatile boolean captureStarted = false;  // 控制视频的采集检测, 用于在首帧音频时开启视频采集

    private volatile long timestampOffset = 0;

    // 相邻两个视频帧的时间间隔
    private long frameIntervalUs = 0;

    private long lastTimestamp = 0;

    // 是否启动推流器
    private boolean started = false;    // start 接口是否调用过
    /**
     * Becomes true only after message 8 opens audio capture; video frames are not written until
     * then, and stop clears it.
     */
    private boolean writing = false;    // 音频采集是否开始

    /**
     * Zero selects reconnect parameters, listener id 3, the capture-format branches of pause and
     * resume, and cache counters from status slots 1 and 2; other values use the file-push
     * branches and slots 10 and 11.
     */
    private int sourceType = 0;             // 推流源类型, 0 为采集器
    /**
     * Holds the outputFormat chosen in start (1 flv, 2 ts, 3 mp4); resume uses 1 to decide how
     * tracks reposition.
     */
    private int containerType = 0;   // 生成文件的格式类型
    /**
     * Passed to startCaptureVideoData and read by onVideoDataOutput, where YUV420P selects frame
     * format 0 and anything else 5.
     */
    private int outputDataType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE;
    private String outputPath;          // 文件输出路径
    private int reconnectCount = 3;     // rtmp 推流的断线重连次数
    private int reconnectInterval = 3;  // rtmp 推流的断线重连的间隔
    private int syncMode = 0;           // 音画同步模式, 取值为 0--2

    private volatile boolean paused = false;
    private float pushRate = 1.0f;     // 推流器发送文件时的倍速(仅做文件推流时生效)

    /**
     * Filled on the image context's thread in start and handed to the native renderer as a raw
     * handle.
     */
    private EGLContext sharedEglContext = EGL14.EGL_NO_CONTEXT;

    /**
     * Key is the index returned by _addAudioTrack, the same index the native mixer passes to
     * fetchAudioTrackPCM and removeAudioTrack.
     */
    private Map<Integer, MusicTrack> audioTracks = new HashMap<>();

    private MLImageContext imageContext;
    private MediaLiveContext liveContext;

    private WriterListener listener;

    /**
     * Created in start and refilled in place by each getStatistics call, so a Bundle returned
     * earlier changes on the next call.
     */
    private Bundle statistics = null;

    private Context context;

    /**
     * Only records parameters and defaults; no native context exists until start is called.
     */
    public VideoWriter(Context context, MLImageContext imageContext, int videoWidth, int videoHeight, int sourceType,
                         int colorMode, int audioProfile) {
        // 视频采集
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoBitrate = 500000;

        // 音频采集
        this.audioChannels = 2;
        this.audioBitsPerSample = 16;
        this.audioSampleRate = 44100;
        this.audioBitrate = 128000;

        this.gopSize = 2;
        this.frameRate = 25;

        this.firstPts = 0;      // 首帧视频的 pts 时间
        this.writing = false;

        // 1s / frameRate 是每两帧视频的间隔时间
        this.frameIntervalUs = 1000000/frameRate;

        this.paused = false;

        this.colorMode = colorMode;
        this.audioProfile = audioProfile;
        this.sourceType = sourceType;

        this.imageContext = imageContext;

        this.context = context;
    }

    /**
     * Creates a temporary AVC encoder, scans its advertised color formats for an exact match and
     * releases it, so each call pays for opening an encoder; returns false if the encoder cannot
     * be created.
     */
    @TargetApi(18)
    private boolean supportsColorFormat(int colorFormat) {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType("video/avc");
            if (codec == null) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        MediaCodecInfo info = codec.getCodecInfo();
        MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType ("video/avc");

        boolean ret = false;
        for (int i = 0; i < cap.colorFormats.length; i++) {
            Log.e("EMLiveVideoWriter2", "support color format:" + cap.colorFormats[i]);
            if (colorFormat == cap.colorFormats[i]) {
                Log.e("EMLiveVideoWriter2", "ok, support this colorformat");
                ret = true;
                break;
            }
        }
        // Released before returning so probing does not keep an encoder instance open.
        codec.release();
        return ret;
    }

    // 调用推流器的初始化
    public void start(String url) {
        if (started) {
            Log.e("EMLiveVideoWriter2", "startting media writer now");
            return;
        }

        // Set before any configuration, so a second call returns early even when this call gave up
        // at the unsupported-YUV branch; stop does not clear it.
        started = true;

        outputPath = url;

        int inputColorSpace;
        switch (colorMode) {
            case 0:
                inputColorSpace = 2;
                break;
            case 1:
                inputColorSpace = 3;
                break;
            case 2:
                inputColorSpace = 4;
                break;
            default:
                inputColorSpace = 1;
                break;
        }

        // Passing this as handler routes native events to onMessageCallback.
        liveContext = new MediaLiveContext(outputPath, this);

        // 注册使用混音功能的接口
        liveContext.registerAudioTrackHandler(this);

        liveContext.setVideoEncodeParams(videoWidth, videoHeight, videoBitrate, frameRate, gopSize, inputColorSpace);

        // 使用纹理方式输入视频数据
        if (inputColorSpace == 3) {
            outputDataType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE;

            // 获取当前的 gles 上下文, 作为图像渲染时使用的共享上下文
            imageContext.runOnImageContext(new Runnable() {
                @Override
                public void run() {
                    sharedEglContext = EGL14.eglGetCurrentContext();
                }
            });

            // getNativeHandle exists from API 21; older releases only offer getHandle.
            if (Build.VERSION.SDK_INT >= 21) {
                liveContext.setVideoRenderSharedEGLContext(sharedEglContext.getNativeHandle());
            } else {
                liveContext.setVideoRenderSharedEGLContext(sharedEglContext.getHandle());
            }
        }

        // 根据 MediaCodec 对输入格式的支持情况设置输入颜色空间
        if (colorMode == 1 || colorMode == 2) {
            if (colorMode == 1) {
                // COLOR_FormatSurface
                liveContext.setVideoColorSpace(2130708361);
            } else if (colorMode == 2){
                // YUV420SemiPlanar, YUV420Planar, TI YUV420PackedSemiPlanar
                int[] colorSpaceList = new int[] {21, 19, 2130706688};
                int[] dataOutputTypeList = new int[] {MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21,
                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P,
                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21};
                int i = 0;
                for (; i < colorSpaceList.length; ++i) {
                    if (supportsColorFormat(colorSpaceList[i])) {
                        outputDataType = dataOutputTypeList[i];
                        liveContext.setVideoColorSpace(colorSpaceList[i]);
                        break;
                    } else {
                        Log.i("EMLiveVideoWriter2", "set failed, try next.");
                    }
                }

                // 没有能够支持的 yuv420 格式输入, 关闭硬件编码
                if (i == colorSpaceList.length) {
                    Log.e("EMLiveVideoWriter2", "mediacodec not support yuv420 input, trun off hardware accelerate encode .");
                    liveContext = null;
                    return;
                }
            }
        } else if (colorMode == 0) {
            // colorMode 0 skips probing and uses NV21 byte frames.
            outputDataType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21;
            liveContext.setVideoColorSpace(3);
        }

        boolean enableAACLc = false;
        if (audioProfile == 10) {
            enableAACLc = true;
        }
        liveContext.setAudioParams(audioChannels, audioSampleRate, audioBitsPerSample, audioBitrate, enableAACLc);

        // File sources keep id 1 and skip reconnect setup; capture sources use id 3 with the
        // reconnect count and interval set so far.
        int medialiveMsgListenerID = 1;
        if (sourceType == 0) {
            // 如果是推流器从音视频部分采集数据的, 则需要设置断线重连
            liveContext.setReconnectParams(reconnectCount, reconnectInterval);
            medialiveMsgListenerID = 3;
        }

        // 输出文件格式(flv, ts, mp4)
        int outputFormat;
        if (outputPath.endsWith(".mp4")) {
            outputFormat = 3;
        } else if (outputPath.endsWith(".ts")) {
            outputFormat = 2;
        } else {
            outputFormat = 1;

            Log.w("EMLiveVideoWriter2", "not support this file format, use flv container.");
        }

        // syncMode, reconnect, encoder and audio settings are all consumed here or earlier in
        // start; later setter calls do not reach the native context.
        liveContext.InitMediaContext(medialiveMsgListenerID, outputFormat, syncMode);

        containerType = outputFormat;

        statistics = new Bundle();
    }

    // 设置音画同步模式
    public void setSyncMode(int mode) {
        if (mode >= 0 && mode <= 2) {
            syncMode = mode;
        }
    }

    // 设置推流的视频码率(注意, 该调用必须在 start 方法之前执行)
    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    // 设置音频延迟
    public void setAudioDelay(int delayMiSecond) {
        audioDelay = delayMiSecond;
    }

    // 设置音频采集参数
    public boolean setAudioParams(int channels, int sampleRate, int bitsPerSample, int bitRate) {
        // 检查音频参数
        if (channels < 1 || channels > 2 || bitRate <= 24000
                || (sampleRate != 22050 && sampleRate != 44100 && sampleRate != 48000)
                || (bitsPerSample != 8 && bitsPerSample != 16)) {
            Log.e("EMLiveVideoWriter2", "check audio param failed.");
            return false;
        }

        audioChannels = channels;
        audioSampleRate = sampleRate;
        audioBitsPerSample = bitsPerSample;
        audioBitrate = bitRate;

        return true;
    }

    // 设置视频的 GOP 关键帧间隔
    public boolean setGopSize(int gopSize) {
        if (gopSize > 0) {
            this.gopSize = gopSize;
            return true;
        }
        return false;
    }

    // 设置视频的帧率
    public boolean setFrameRate(int frameRate) {
        if (frameRate <= 0 || frameRate > 30) {
            return false;
        }
        this.frameRate = frameRate;
        return true;
    }

    /**
     * Stored without validation and used only by start when sourceType is 0.
     */
    public void setReconnectParams(int cnt, int interval) {
        reconnectCount = cnt;
        reconnectInterval = interval;
    }

    public void setListener(WriterListener listener) {
        this.listener = listener;
    }

    // 暂停音视频采集
    public void pause() {
        Log.i("EMLiveVideoWriter2", "pause video writer");

        // 暂停使用 AudioTrack 方式输入音频数据的处理
        for (Map.Entry<Integer, MusicTrack> entry : audioTracks.entrySet()) {
            entry.getValue().pause();
        }

        if (sourceType == 0) {
            if (colorMode == 1 && liveContext != null) {
                // YUV420SemiPlanar, YUV420Planar, TI YUV420PackedSemiPlanar, YUV420Flexible
                int[] colorSpaceList = new int[]{21, 19, 2130706688, 2135033992};
                int[] dataOutputTypeList = new int[] {MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21,
                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P,
                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21,
                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21};
                int i = 0;
                for (; i < colorSpaceList.length; ++i) {
                    if (supportsColorFormat(colorSpaceList[i])) {
                        outputDataType = dataOutputTypeList[i];

                        imageContext.stopCaptureVideoData();

                        if (liveContext.changeInputColorSpace(colorSpaceList[i]) == 0) {
                            // 开始录屏 (由采集器回调的视频数据编码, 调用 onVideoDataOutput 函数)
                            imageContext.startCaptureVideoData(dataOutputTypeList[i], this);
                            break;
                        }
                    } else {
                        Log.i("EMLiveVideoWriter2", "set failed, try next.");
                    }
                }
                // 没有能够支持的 yuv420 格式输入
                if (i == colorSpaceList.length) {
                    Log.e("EMLiveVideoWriter2", "mediacodec not support yuv420 input.");
                }
            }
        } else {
            // 当推流来自文件时需要暂停推流器的音视频数据写入
            if (paused) {
                Log.e("EMLiveVideoWriter2", "video writer is already paused.");
            } else {
                paused = true;
                if (audioCapture != null) {
                    audioCapture.stop();
                }

                if (liveContext != null) {
                    liveContext._refreshVideoGOP();

                    liveContext._setPause(1);
                }
            }
        }
    }

    // 设置文件推流的倍速
    public boolean setPushRate(float rate) {
        if (sourceType != 0 && liveContext != null) {
            for (Map.Entry<Integer, MusicTrack> entry : audioTracks.entrySet()) {
                MusicTrack track = entry.getValue();

                // 倍速设置时关闭静音
                if (rate != 1.0) {
                    track.setMuted(false);
                } else {
                    track.setMuted(true);
                }

                track.seekSegment(liveContext._getSegmentCount());
            }

            if (liveContext.setPushRate(rate)) {
                pushRate = rate;
                return true;
            }
        }
        return false;
    }

    // 恢复音视频采集
    public void resume() {
        Log.e("EMLiveVideoWriter2", "resume video writer.");

        if (sourceType == 0) {
            if (colorMode == 1 && liveContext != null && imageContext != null) {
                imageContext.stopCaptureVideoData();

                // 切换回纹理输入 (COLOR_FormatSurface)
                liveContext.changeInputColorSpace(2130708361);

                imageContext.startCaptureVideoData(MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE, this);
            }
        } else {
            if (!paused) {
                Log.e("EMLiveVideoWriter2", "is not paused now, could not resume write.");
            } else {
                for (Map.Entry<Integer, MusicTrack> entry : audioTracks.entrySet()) {
                    MusicTrack track = entry.getValue();
                    // For flv output tracks are repositioned to the current segment count; for
                    // other containers they continue from where pause left them.
                    if (containerType == 1) {
                        track.seekSegment(liveContext._getSegmentCount());
                    } else {
                        track.resume();
                    }
                }

                // A failed audio restart is only logged; the writer still leaves the paused state.
                if (audioCapture != null && !audioCapture.start()) {
                    Log.e("EMLiveVideoWriter2", "Error, open audio input failed.");
                }

                if (liveContext != null) {
                    liveContext._setPause(0);
                }

                paused = false;
            }
        }
    }

    /**
     * False when there is no context or the native call reports a negative result.
     */
    public boolean deleteSegment(int index) {
        if (liveContext == null || liveContext._deleteSegment(index) < 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns -1 when no native context exists, either before start or after stop.
     */
    public int getSegmentCount() {
        if (liveContext != null) {
            return liveContext._getSegmentCount();
        } else {
            return -1;
        }
    }

    // 关闭音视频采集
    public void stop() {
        writing = false;
        if (audioCapture != null) {
            audioCapture.stop();
            audioCapture = null;
        }

        if (imageContext != null) {
            imageContext.stopCaptureVideoData();
        }

        if (liveContext != null) {
            liveContext.close();
            liveContext = null;
        }

        for (MusicTrack track : audioTracks.values()) {
            track.close();
        }
        audioTracks.clear();
    }

    /**
     * No effect until message 8 has created the audio source, and a later message 8 replaces that
     * source.
     */
    public void setAudioMuted(boolean ismuted) {
        if (audioCapture != null) {
            audioCapture.setMute(ismuted);
        }
    }

    private String formatIpAddress(int i) {
        String result = new String("");
        String formatter = "%d.";
        result += String.format(formatter, ((i >>> 24) & 0xff));
        result += String.format(formatter, ((i >>> 16) & 0xff));
        result += String.format(formatter, ((i >>> 8) & 0xff));
        result += String.format("%d", (i & 0xff));
        return result;
    }

    // 获取推流状态信息
    public Bundle getStatistics() {
        if (liveContext != null) {
            long[] status = new long[12];
            if (liveContext._getStatistics(status, 12) != 0) {
                return null;
            }

            statistics.clear();

            statistics.putInt("DROP_SIZE", (int) status[5]);
            // Two native drop counters are summed into one value.
            statistics.putInt("CODEC_DROP_CNT", (int) status[4] + (int) status[3]);
            statistics.putInt("VIDEO_FPS", (int) status[9]);
            // Byte counts are converted to kilobits by multiplying by 8 and dividing by 1000, e.g.
            // 62500 becomes 500.
            statistics.putInt("VIDEO_BITRATE", (int) status[7] * 8 / 1000);
            statistics.putInt("AUDIO_BITRATE", (int) status[8] * 8 / 1000);
            statistics.putInt("NET_SPEED", (int) status[0] * 8 / 1000);

            if (sourceType == 0) {
                statistics.putInt("VIDEO_CACHE_CNT", (int) status[1]);
                statistics.putInt("AUDIO_CACHE_CNT", (int) status[2]);
            } else {
                statistics.putInt("VIDEO_CACHE_CNT", (int) status[10]);
                statistics.putInt("AUDIO_CACHE_CNT", (int) status[11]);
            }

            statistics.putString("SERVER_IP", formatIpAddress((int) status[6]));

            // CPU 占用暂为固定值
            statistics.putString("CPU_USAGE", "User 20%, System 18%");

            statistics.putInt("VIDEO_WIDTH", videoWidth);
            statistics.putInt("VIDEO_HEIGHT", videoHeight);

            return statistics;
        }
        return null;
    }

    @Override
    public void onMessageCallback(int msgID, int result) {
        switch (msgID) {
            case -4:
            case 1: {
                if (listener != null) {
                    listener.onStreamConnected();
                }
                break;
            }
            case 8: {
                if (listener != null) {
                    listener.onStreamStarting();
                }
                if (audioCapture != null) {
                    audioCapture.stop();
                    audioCapture = null;
                }

                audioCapture = new AudioSource(audioChannels, audioSampleRate, audioBitsPerSample);
                if (!audioCapture.start()) {
                    Log.e("EMLiveVideoWriter2", "open audio input failed.");
                    if (listener != null) {
                        listener.onAudioFailed();
                    }
                } else {
                    audioCapture.setEncodeTarget(this);
                    writing = true;
                }
                break;
            }
            case 2:
                Log.e("EMLiveVideoWriter2", "error, rtmp disconnect.\n");
                if (listener != null) {
                    listener.onDisconnect();
                }
                break;
            case -2:
                Log.e("EMLiveVideoWriter2", "set media lib encoder failed.");
                if (listener != null) {
                    // Native result 17 is reported as 10 and 2 as 0; any other value passes
                    // through unchanged.
                    if (result == 17) {
                        listener.onEncoderFallback(10);
                    } else if (result == 2) {
                        listener.onEncoderFallback(0);
                    } else {
                        listener.onEncoderFallback(result);
                    }
                }
                break;
            case 7:
                Log.e("EMLiveVideoWriter2", "drop video frames.");
                if (listener != null) {
                    listener.onFramesDropped();
                }
                break;
            case 14:
                if (listener != null) {
                    listener.onNotify(result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when a context exists and the native call returns 0.
     */
    public boolean pauseAudioTrack(int index) {
        return (liveContext != null && liveContext._pauseAudioTrack(index) == 0);
    }

    public boolean resumeAudioTrack(int index) {
        return (liveContext != null && liveContext._resumeAudioTrack(index) == 0);
    }

    /**
     * Opens the file at the given start time and registers it with the native mixer at the track's
     * sample rate and channel count with 16-bit samples. The returned index keys the map; on any
     * failure the track is closed if it was opened, and -1 is returned.
     */
    public int addAudioTrack(String filePath, long trackStartTime) {
        if (liveContext != null) {
            int index;

            MusicTrack track = new MusicTrack(context, filePath, true);
            if (track.open(trackStartTime)) {
                index = liveContext._addAudioTrack(track.getSampleRate(), track.getChannelCount(), 16);
                if (index >= 0) {
                    audioTracks.put(index, track);
                } else {
                    track.close();

                    return -1;
                }
                return index;
            } else {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Unknown indexes and calls without a context are ignored; otherwise the native track is
     * deleted before the local track is closed.
     */
    public void removeAudioTrack(int index) {
        if (liveContext != null && audioTracks.containsKey(index)) {
            liveContext._deleteAudioTrack(index);

            MusicTrack track = audioTracks.remove(index);
            if (track != null) {
                track.close();
            }
        }
    }

    public boolean setMixedMicVolume(float volume) {
        return (liveContext != null && liveContext._setMixedMicSourceVolume(volume) == 0);
    }

    /**
     * Called by the native mixer with a track index; returns whatever track.read returns, or 0
     * when the index is not registered or no context exists.
     */
    @Override
    public int fetchAudioTrackPCM(int index, byte[] buffer, int flag, long timestamp) {
        if (liveContext != null && audioTracks.containsKey(index)) {
            MusicTrack track = audioTracks.get(index);
            if (track != null) {
                return track.read(buffer, flag, timestamp);
            }
        }
        return 0;
    }

    @Override
    public void onVideoDataOutput(byte[] data, int width, int height, int format, long timeUs) {
        if (firstPts == 0) {
            firstPts = timeUs;
        }

        long timestamp = timeUs - firstPts;
        if (timestamp < 0) {
            timestamp = 0;
        }

        if (liveContext != null && writing && !paused) {
            // YUV420P 数据使用 0, 其他数据使用 5
            liveContext.writeVideoFrame(data, MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P == outputDataType ? 0 : 5,
                    width * height * 3 / 2, false, false, timestamp, timestamp);
        }
    }

    @Override
    public void onBitmapOutput(Bitmap bitmap) {

    }

    @Override
    public void onTextureOutput(int id, int width, int height, long timeUs) {
        if (firstPts == 0) {
            firstPts = timeUs;
        }

        long timestamp = timeUs - firstPts;
        if (timestamp < 0) {
            timestamp = 0;
        }

        byte[] textureId = new byte[4];
        textureId[0] = (byte) ((id >>> 24) & 0xff);
        textureId[1] = (byte) ((id >>> 16) & 0xff);
        textureId[2] = (byte) ((id >>> 8) & 0xff);
        textureId[3] = (byte) (id & 0xff);

        if (liveContext != null && writing && !paused) {
            long lastTimeWriteFrame = System.nanoTime();

            liveContext.writeVideoFrame(textureId, 6, 4,
                    false, false, timestamp, timestamp);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (listener != null) {
            listener.onAudioFailed();
        }
    }

    /*
     * 接收音频采集回调后, 调用 write 方法写入音频数据
     */
    @Override
    public void onAudioData(byte[] buffer, int offset, int size, long timestamp) {
        // Nothing is written without both contexts or while paused. While firstPts is 0, the first
        // buffer starts video capture and is dropped, and the next one sets firstPts unless a
        // video frame already did.
        if (liveContext != null && imageContext != null && !paused) {
            if (firstPts == 0) {
                if (captureStarted) {
                    firstPts = timestamp / 1000;
                    Log.d("EMLiveVideoWriter2", "set first video pts to" + firstPts);
                } else {
                    long lastTimeVideoCapture = System.nanoTime();

                    captureStarted = imageContext.startCaptureVideoData(outputDataType, this);

                    lastTimeVideoCapture = System.nanoTime() - lastTimeVideoCapture;
                    Log.d("EMLiveVideoWriter2", "start capture video data takes time:" + lastTimeVideoCapture/1000000);

                    return;
                }
            }

            // Audio time is timestamp / 1000 minus firstPts, e.g. timestamp 5000000 with firstPts
            // 4000 gives 1000; earlier buffers clamp to 0.
            long tsMs = timestamp / 1000 - firstPts;
            if (tsMs < 0) {
                tsMs = 0;
            }
            liveContext.writeAudioFrame(buffer, size, false, tsMs);
        }
    }
}
