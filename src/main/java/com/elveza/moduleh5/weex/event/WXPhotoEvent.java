/*
 * Photo event; the Weex module posts it with UPLOAD_PHOTO, carrying the upload parameters it
 * receives from script.
 */
package com.elveza.moduleh5.weex.event;

import com.elveza.connect.BaseEvent2;

/**
 * Weex照片相关事件
 */
public class WXPhotoEvent extends BaseEvent2 {

    public static class TYPE {

        public static final int OTHER = 0;
        public static final int UPLOAD_PHOTO = 1;
    }
}
