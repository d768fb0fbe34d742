/*
 * Derives a string from the given id by passing it to HashUtil.hash.
 */
package com.elveza.android.util.haitunutil;

import com.elveza.android.util.crypto.HashUtil;

/**
 * 设备号的校验串：设备号的 MD5
 */
class SecretUtil {

    static String generate(String id) {
        return HashUtil.hash(id);
    }
}
