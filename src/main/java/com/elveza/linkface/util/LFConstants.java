/*
 * Enums naming the capture channel, the card side or sides to scan, and the card type for
 * recognition.
 */
package com.elveza.linkface.util;

/**
 * 卡片识别用到的常量
 */
public class LFConstants {

    /**
     * 拍摄通道：扫描、相机、相册
     */
    public enum RECOG_CHANNEL {
        SCAN_CHANNEL, CAMERA_CHANNEL, GALLERY_CHANNEL
    }

    /**
     * 扫描模式：正面、反面、正反两面
     */
    public enum RECOG_MODE {
        FRONT, REAR, BOTH
    }

    /**
     * 识别类型：身份证、银行卡
     */
    public enum RECOG_TYPE {
        ID_SCAN, BC_SCAN
    }
}
