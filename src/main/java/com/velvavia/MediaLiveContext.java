/*
 * Wraps a native media pipeline that encodes and writes live audio and video. Callers first store
 * video, audio and reconnect settings in fields. InitMediaContext then starts a background thread
 * that initialises the native core and sets up, in order, an RTMP or file output, the muxer, the
 * video encoder and the audio encoder, then the push rate, before starting the pipeline. Frames
 * then flow to native code through writeVideoFrame and writeAudioFrame, each guarded by its track
 * flag. Setup failures reach the registered MediaLiveMessageHandler as negative message IDs via
 * onMsgCallback. close waits for the init thread before closing the native library.
 */
package com.velvavia;

import android.util.Log;

public class MediaLiveContext {
    public static final String logTag = "MediaLiveContext";

    // 数据格式 - 视频：
    static public final int ML_VIDEO_I420_DATA = 0x00;  // I420:  YYYY YYYY UU VV
    static public final int ML_VIDEO_RGB24_DATA = 0x01; // RGB24: RGB RGB RGB..
    static public final int ML_VIDEO_BGRA32_DATA = 0x02; // RGBA32: BGRA BGRA
    static public final int ML_VIDEO_NV12_DATA = 0x03; // NV12:  YYYY YYYY UVUV
    static public final int ML_VIDEO_H264_DATA = 0x04;  // H264 的数据帧
    static public final int ML_VIDEO_NV21_DATA = 0x05; // NV21:  YYYY YYYY VUVU
    static public final int ML_VIDEO_OPENGL_TEXTURE_ID = 0x06;// OpenGL 的 ID 数据
    // 数据格式 - 音频：
    static public final int ML_AUDIO_PCM_DATA = 0x0A;
    static public final int ML_AUDIO_AAC_DATA = 0x0B;

    // 音频编码选项
    static public final int ML_ACODEC_AAC_LC = 0x01;
    static public final int ML_ACODEC_AAC_HE = 0x02;
    static public final int ML_ACODEC_AAC_HEv2 = 0x03;
    static public final int ML_ACODEC_MP1_LAYER1 = 0x04;
    static public final int ML_ACODEC_MP1_LAYER2 = 0x05;

    // 采集类型
    static public final int ML_SOURCE_TYPE_CAMERA = 0;
    static public final int ML_SOURCE_TYPE_SCREEN = 1;

    // 图像编码选项
    static public final int ML_VENCODER_None = 0x01;
    static public final int ML_VENCODER_X264 = 0x02;
    static public final int ML_VENCODER_SURFACE_MEDIACODEC = 0x03;
    static public final int ML_VENCODER_MEDIACODEC = 0x04;
    static public final int ML_VCODEC_H264 = 0x06;
    static public final int ML_VCODEC_X264 = 0x07;

    // 音频编码器选项
    static public final int ML_AENCODER_None = 0x10;
    static public final int ML_AENCODER_FDK_AAC = 0x11;

    // 输出目标选项
    static public final int ML_OUTPUT_FILE = 0x01;
    static public final int ML_OUTPUT_TCP = 0x02;
    static public final int ML_OUTPUT_RTMP = 0x03;
    static public final int ML_OUTPUT_FILE_MAP = 0x04;

    // 文件封装类型
    static public final int ML_CONTAINER_FLV = 0x01;
    static public final int ML_CONTAINER_TS  = 0x02;
    static public final int ML_CONTAINER_MP4 = 0x03;

    static public final int ML_CONTAINER_MUX_VIDEO_BITRATE = 0x07;
    /**
     * Besides its container meaning, the value 8 is also passed as the extra RTMP parameter for
     * non-camera sources in InitMediaContext.
     */
    static public final int ML_CONTAINER_MUX_AUDIO_BITRATE = 0x08;
    static public final int ML_CONTAINER_MUX_VIDEO_FPS = 0x09;

    static public final int ML_PUSH_VIDEO_CACHE_COUNT = 0x0A;
    static public final int ML_PUSH_AUDIO_CACHE_COUNT = 0x0B;

    // 统计项
    static public final int ML_RTMP_OUTPUT_NET_SPEED = 0x00; //当前上传网速
    static public final int ML_RTMP_OUTPUT_VIDEO_CACHE_COUNT = 0x01; //视频缓存帧数
    static public final int ML_RTMP_OUTPUT_AUDIO_CACHE_COUNT = 0x02; //音频缓存帧数
    static public final int ML_RTMP_OUTPUT_VIDEO_DROP_COUNT = 0x03; //视频丢帧数
    static public final int ML_RTMP_OUTPUT_AUDIO_DROP_COUNT = 0x04; //音频丢帧数
    static public final int ML_RTMP_OUTPUT_DROP_SIZE = 0x05; //丢弃的数据大小
    static public final int ML_RTMP_OUTPUT_SERVER_IP = 0x06; // 服务器IP
    static public final int ML_STATISTIC_KEY_COUNT = 0x0C; // 统计项数量

    // 由 native 层使用的核心句柄
    private long mMediaLibCore = 0;

    /**
     * Set right after _Init, so the init thread and convertFLV2Mp4 each skip _Init once the flag
     * is true. volatile makes a write on the init thread visible to other threads.
     */
    private volatile boolean isInit = false;

    private String mWritePath;
    private boolean mHasVideo = false;
    private boolean mHasAudio = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoBitrate = 0;
    private int mVideoEncodeType;
    private int mVideoEncodeGOP = 2;
    private int mVideoEncodeFPS = 25;
    private int mAudioSamplerate = 44100;
    private int mAudioSampleBits = 16;
    private int mAudioBitrate = 128000;
    private int mAudioChannels = 2;
    private int mAudioEncodeType;
    /**
     * These defaults reach native code only through _setupRtmpOutput, unless setReconnectParams
     * replaces them first.
     */
    private int mReconnectCount = 3;
    private int mReconnectInterval = 3;
    /**
     * Copied into the video codec parameters as colorsp during init; changeInputColorSpace may
     * also store a value here before start.
     */
    private int mVideoColorSpace = 0;
    /**
     * Passed to the video encoder as sharedEGLContext; 0 unless setVideoRenderSharedEGLContext was
     * called before init.
     */
    private long mSharedEGLContext = 0;

    /**
     * Applied natively after encoder setup; setPushRate only stores a new value until mStarted is
     * true.
     */
    private float mPushRate = 1;
    private Thread mInitThread;
    /**
     * Becomes true only after _medialibStart returns, and decides whether setPushRate and
     * changeInputColorSpace act natively or just store their value.
     */
    private volatile boolean mStarted = false;

    private MediaLiveMessageHandler mMsgHandler = null;
    private IMediaLibAudioTrackHandler mAudioTrackHandler = null;

    /** ** ** ** ** **
     *    接口函数     *
     ** ** ** ** ** **/

    //medialib methods
    public MediaLiveContext(String path, MediaLiveMessageHandler msgHandler) {
        // Both encode types start as None; setAudioParams changes the audio one only when
        // hardwareEncode is true.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoBitrate = 0;
        mWritePath = path;
        mMsgHandler = msgHandler;
        mHasVideo = false;
        mHasAudio = false;
        mVideoEncodeType = ML_VENCODER_None;
        mAudioEncodeType = ML_AENCODER_None;
    }

    public boolean setVideoEncodeParams(
            int width,
            int height,
            int bite_rate,
            int frame_rate,
            int gop,
            int encodeType) {
        // The bitrate must be strictly above 100000, so exactly 100000 is rejected. For example,
        // 1280x720 at 1500000 bps, 25 fps and GOP 2 passes. A rejected call changes no field and
        // leaves mHasVideo as it was.
        if (width > 0 && height > 0 && bite_rate > 100000
                && frame_rate > 0 && gop > 0) {

            mHasVideo = true;

            mVideoWidth = width;
            mVideoHeight = height;
            mVideoBitrate = bite_rate;
            mVideoEncodeFPS = frame_rate;
            mVideoEncodeGOP = gop;
            mVideoEncodeType = encodeType;

            return true;
        }

        return false;
    }

    // 视频裸数据颜色空间的设置
    // 调用时间： 在 Init 之前调用有效
    public void setVideoColorSpace(int colorSpace) {
        mVideoColorSpace = colorSpace;
    }


    // 使用同一个 EGL Context 的上下文
    public void setVideoRenderSharedEGLContext(long sharedEGLContext){
        mSharedEGLContext = sharedEGLContext;
    }

    public boolean setAudioParams(int channels, int samplerate, int bits_per_coded_sample,
            int bit_rate, boolean hardwareEncode) {

        // Accepts 1 or 2 channels, at least 24000 bps, a sample rate of 22050, 44100 or 48000, and
        // 8- or 16-bit samples. For example, 2 channels at 44100 Hz, 16 bits and 128000 bps
        // passes, while 32000 Hz fails and leaves every field unchanged.
        if (channels >= 1 && channels <= 2 && bit_rate >= 24000
                && (samplerate == 22050 || samplerate == 44100 || samplerate == 48000)
                && (bits_per_coded_sample == 8 || bits_per_coded_sample == 16)) {

            mHasAudio = true;

            mAudioChannels = channels;
            mAudioSamplerate = samplerate;
            mAudioSampleBits = bits_per_coded_sample;
            mAudioBitrate = bit_rate;
            // With hardwareEncode false, the encode type keeps its earlier value, ML_AENCODER_None
            // after construction. writeAudioFrame then tags frames as AAC data rather than PCM.
            if (hardwareEncode) {
                mAudioEncodeType = ML_AENCODER_FDK_AAC;
            }

            return true;
        }

        return false;
    }

    /**
     * No range check is made; the values are read only when the init thread sets up RTMP output.
     */
    public void setReconnectParams(int cnt, int interval) {
        mReconnectCount = cnt;
        mReconnectInterval = interval;
    }

    public void InitMediaContext(
            final int outputType, final int muxType, final int sourceType) {
        // All native setup runs on this thread, so InitMediaContext returns before setup ends.
        // Callers learn the outcome only through onMsgCallback or mStarted.
        mInitThread = new Thread(new Runnable() {
            public void run() {
                Log.d(logTag, "enter _initThread");

                if (!isInit) {
                    _Init();
                    isInit = true;
                }

                // Asks the registered audio track handler once with null data, zero rate, channels
                // and pts; returns 0 if no handler is registered.
                fetchAudioTrackPCM(null, 0, 0, 0L);

                int ret = 0;
                if (outputType == ML_OUTPUT_RTMP) {
                    int action = 0;
                    // Camera sources pass 5 as the RTMP extra parameter and every other source
                    // passes ML_CONTAINER_MUX_AUDIO_BITRATE.
                    if (sourceType == ML_SOURCE_TYPE_CAMERA) {
                        action = 5;
                    } else {
                        action = ML_CONTAINER_MUX_AUDIO_BITRATE;
                    }
                    // Following the native signature, drop mode is off and the maximum video drop
                    // count is 3.
                    ret = _setupRtmpOutput(mWritePath, mVideoBitrate, false,
                            mReconnectCount, mReconnectInterval, 3, action);
                } else if (outputType == ML_OUTPUT_FILE || outputType == ML_OUTPUT_FILE_MAP) {
                    // Any other output type, such as ML_OUTPUT_TCP, leaves ret at 0, and setup
                    // goes on with no output configured here.
                    ret = _setupFileOutput(mWritePath);
                }

                // Output setup failure reports -4, the same ID onMsgCallback logs as an RTMP
                // connect failure. Muxer failure reports -3, and encoder failures report -2 with
                // the encoder type as param.
                if (ret < 0) {
                    onMsgCallback(-4, 0);
                    return;
                }

                if (_setupMuxer(muxType) < 0) {
                    onMsgCallback(-3, 0);
                    return;
                }

                if (mHasVideo) {
                    // The codec stays H264 unless the encoder is X264. The frame rate is sent as
                    // fpsNum over fpsDen, for example 25/1.
                    MLVCodecPara para = new MLVCodecPara(ML_VCODEC_H264, mVideoWidth,
                            mVideoHeight, mVideoBitrate);
                    para.fpsDen = 1;
                    para.fpsNum = mVideoEncodeFPS;
                    para.gop = mVideoEncodeGOP;
                    para.sharedEGLContext = mSharedEGLContext;
                    if (mVideoEncodeType == ML_VENCODER_X264) {
                        para.codecType = ML_VCODEC_X264;
                    }
                    para.colorsp = mVideoColorSpace;
                    if (_setupVideoEncoder(mVideoEncodeType, para) < 0) {
                        onMsgCallback(-2, mVideoEncodeType);
                        return;
                    }
                }

                // Audio is always described as AAC LC, whichever audio encoder type is chosen.
                if (mHasAudio && _setupAudioEncoder(mAudioEncodeType, new MLACodecPara(
                        ML_ACODEC_AAC_LC, mAudioChannels, mAudioSamplerate,
                        mAudioSampleBits, mAudioBitrate, 0)) < 0) {
                    onMsgCallback(-2, mAudioEncodeType);  // 设置音频编码参数失败
                    return;
                }

                // A rejected push rate is only logged; setup still continues to start.
                if (_setPushRate(mPushRate) < 0) {
                    Log.w(logTag, "set media push rate failed, use default rate.\n");
                }

                // mStarted is set only after the native start, so push rate changes made earlier
                // are applied solely by the call above.
                _medialibStart();
                mStarted = true;

                Log.d(logTag, "exit _initThread");
            }
        }, "init thread");


        if (mInitThread != null) {
            try {
                mInitThread.start();
            } catch (IllegalStateException e) {
                Log.e(logTag, "start init thread failed:" + e.getMessage());
            }
        }
    }

    public void writeAudioFrame(
            byte[] samples,
            int length,
            boolean isLoop,
            long timestamp) {

        // With an audio encoder the bytes are sent as PCM to be encoded natively. With
        // ML_AENCODER_None they are tagged as already-encoded AAC.
        if (mHasAudio) {
            if (mAudioEncodeType != ML_AENCODER_None) {
                _writeAudioFrame(samples, ML_AUDIO_PCM_DATA, length, isLoop, timestamp);
            } else {
                _writeAudioFrame(samples, ML_AUDIO_AAC_DATA, length, isLoop, timestamp);
            }
        } else {
            Log.e(logTag, "don't has audio track, but write audio frame.");
        }
    }

    public void writeVideoFrame(
            byte[] value,
            int valueType,
            int length,
            boolean isConfig,
            boolean isHeader,
            long dts,
            long pts) {
        if (mHasVideo) {
            // The header and config flags and the pts and dts values are passed in the native
            // method's order, the reverse of this method's parameters.
            _writeVideoFrame(value, valueType, length, isHeader, isConfig, pts, dts);
        } else {
            Log.e(logTag, "don't has video track, but write video frame");
        }
    }
    
    /**
     * Only IDs -4 and 4 are logged. Every ID is forwarded to the handler when one is set.
     */
    private void onMsgCallback(final int messageID, final int param) {
        switch (messageID) {
            case -4:
                Log.e(logTag, "connect rtmp server failed.\n");
                break;
            case 4:
                Log.i(logTag, "connect rtmp server success.\n");
                break;
            default:
                break;
        }

        if (mMsgHandler != null) {
            mMsgHandler.onMessageCallback(messageID, param);
        }
    }

    /**
     * 在合流的音频输出中，发现音频间隙时，回调这个函数填充音频，保证音频的连续性！！！
     * param  data： 需要填充的音频数据
     * param  inSamplerate： 音频输入的采样率
     * param  inChannel： 音频输入的通道数量
     * param  pts： 回填的数据对应的 pts
     */
    private int fetchAudioTrackPCM(byte[] data, int inSamplerate, int inChannel, long pts) {
        // Channel count is passed first, before the data, to match the handler's parameter order.
        if (this.mAudioTrackHandler != null) {
            return this.mAudioTrackHandler.fetchAudioTrackPCM(inChannel, data, inSamplerate, pts);
        }
        return 0;
    }

    /**
     * Blocks until the init thread finishes, so teardown never overlaps native setup. If the wait
     * is interrupted, the trace is printed and the library is still closed.
     */
    public void close() {
        try {
            if (mInitThread != null) {
                mInitThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        _closeMediaLib();
    }

    /**
     * Rates below 0.25 or above 4 are rejected and leave the stored rate unchanged. Within range
     * the rate is stored and, once started, applied natively; for example, 2.0 after start returns
     * whether _setPushRate gave a non-negative result.
     */
    public boolean setPushRate(float rate) {
        if (rate < 0.25 || rate > 4) return false;
        this.mPushRate = rate;
        if (mStarted) return _setPushRate(mPushRate) >= 0;
        return true;
    }

    /**
     * 功能： 注册音频合流时断流或提供更音频数据的回调
     */
    public void registerAudioTrackHandler(IMediaLibAudioTrackHandler handler) {
        // Replaces any earlier handler. It must be set before InitMediaContext for the init
        // thread's first fetch call to reach it.
        this.mAudioTrackHandler = handler;
    }


    private native int _convertFLV2Mp4(int inputType, int outputType, int extraSCR, int muxType, int muxVideoBitrate, int muxAuioBitrate, int videoFPS, String src, String dst);
    private native void _Init();
    private native void _medialibStart();
    private native int _setupFileOutput(String path);
    private native int _setupRtmpOutput(String path, int initBitrate, boolean bDropMode, int reconnectCount, int reconnectInterval, int maxVideoDropCount, int extraParam);
    private native int _setupMuxer(int muxerType);
    private native int _setupVideoEncoder(int encoderType, MLVCodecPara param);
    private native int _setupAudioEncoder(int encoderType, MLACodecPara param);
    private native void _writeAudioFrame(byte[] samples, int samplesType, int length, boolean isLoop, long timestamp);
    private native void _writeVideoFrame(byte[] value, int valueType, int length, boolean isHeader, boolean isConfig, long pts, long dts);
    private native void _closeMediaLib();
    private native void _msgGetThread();

    private native int _setPushRate(float rate);
    
    public native int _getStatistics (long[] keyArray, int keyCount);

    public native int _addAudioTrack(int source, int samplerate, int channels);
    public native int _deleteAudioTrack(int handle);
    public native int _pauseAudioTrack(int handle);
    public native int _resumeAudioTrack(int handle);
    public native int _setAudioTrackVolume(int handle, float volume);
    public native int _setPause (int pause);
    public native int _setMixedMicSourceVolume (float volume);
    public native int _refreshVideoGOP();
    
    public native int _getSegmentCount ();
    public native int _getSegmentDuration (int index);
    public native int _deleteSegment (int index);

    /**
     * Initialises the native core on demand, so a conversion can run without InitMediaContext.
     */
    public int convertFLV2Mp4(int inputType, int outputType, int extraSCR, int muxType, int muxVideoBitrate, int muxAuioBitrate, int videoFPS, String src, String dst) {
        if (!isInit) {
            _Init();
            isInit = true;
        }
        return _convertFLV2Mp4(inputType, outputType, extraSCR, muxType, muxVideoBitrate, muxAuioBitrate, videoFPS, src, dst);
    }

    /**
     * If the native change fails before start, the colour space is stored for the later encoder
     * setup and 0 is returned. After start, a native failure is returned as is.
     */
    public int changeInputColorSpace(int color) {
        int result = _changeInputColorSpace(color);
        if (result < 0) {
            if (!mStarted) {
                this.mVideoColorSpace = color;
                result = 0;
            }
        }
        return result;
    }

    private native int _changeInputColorSpace(int colorSpace);
}
