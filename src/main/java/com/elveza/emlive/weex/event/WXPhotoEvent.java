/*
 * Photo event type whose nested TYPE codes mark a photo upload request or an undefined kind.
 */
package com.elveza.emlive.weex.event;

import com.elveza.connect.BaseEvent;

/**
 * 图片相关
 */

public class WXPhotoEvent extends BaseEvent {

    public static class TYPE {
        public static final int OTHER = 0; //未定义类型或其它
        public static final int UPLOAD_PHOTO = 1; //上传图片
    }
}
