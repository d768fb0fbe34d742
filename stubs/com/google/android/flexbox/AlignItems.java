// Stand-in for the flexbox layout library (not served for support library 28 here): how items line up across a row.
package com.google.android.flexbox;

public final class AlignItems {
    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;

    private AlignItems() {
    }
}
