package com.elveza.android.push.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 设备id转为推送注册用的设备token
 */
public final class IdCodec {

    private IdCodec() {
    }

    public static final class Encoder {

        private Encoder() {
        }

        /**
         * URL-safe Base64 of the UTF-8 bytes, without padding or line breaks.
         */
        public static String encode(String id) {
            return Base64.encodeToString(id.getBytes(Charset.forName("UTF-8")),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
    }
}
