package com.elveza.emlivesdkandroid.media;

import com.velvavia.MediaLiveContext;

/**
 * 将 flv 文件转为 mp4 文件
 */
public class Mp4Converter {
    /**
     * 转换 flv 文件为 mp4 文件
     * @param width 视频宽
     * @param height 视频高
     * @param videoBitrate 视频码率
     * @param videoFps 视频 fps
     * @param audioBitrate 音频码率
     * @param audioSampleRate 音频采样率
     * @param audioChannels 声道数量
     * @param inputServerUrl flv 输入路径
     * @param outputServerUrl 输出 mp4 文件路径
     */

    public static int convertFlvToMp4(int width, int height, int videoBitrate, int videoFps, int audioBitrate, int audioSampleRate, int audioChannels, String inputServerUrl, String outputServerUrl) {
        // A new MediaLiveContext is built on every call and nothing is kept here between
        // conversions. The int result of convertFLV2Mp4 is returned unchanged.
        return new MediaLiveContext(null, null).convertFLV2Mp4(width,height,videoBitrate,videoFps,audioBitrate,audioSampleRate,audioChannels,inputServerUrl,outputServerUrl);
    }


}
