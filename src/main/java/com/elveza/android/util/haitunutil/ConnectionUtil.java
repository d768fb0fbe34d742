/*
 * isNetworkConnected returns NetworkUtil.hasActiveNetwork for the given context, unchanged.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;

import com.elveza.android.util.NetworkUtil;

public class ConnectionUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.hasActiveNetwork(context);
    }
}
