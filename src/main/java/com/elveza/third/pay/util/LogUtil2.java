/*
 * Writes debug messages to the Android log under the tag Pay.
 */
package com.elveza.third.pay.util;

import android.util.Log;

public class LogUtil2 {

    public static void log(String msg) {
        Log.d("Pay", msg);
    }
}
