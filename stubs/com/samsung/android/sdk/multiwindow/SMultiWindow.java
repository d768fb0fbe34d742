// Stand-in for the Samsung multi-window SDK (a device feature that can't be had here): no multi-window feature is enabled.
package com.samsung.android.sdk.multiwindow;

public class SMultiWindow {

    public static final int MULTIWINDOW = 1;
    public static final int FREE_STYLE = 2;

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
