// Stand-in for the Baidu app search library (an outside ad/analytics service that can't be had here): app starts are not reported anywhere.
package com.baidu.appsearchlib;

import android.content.Context;

public class NASLib {
    public static void onAppStart(Context context) {
    }
}
