/*
 * Lets a presenter show or hide a view's remind bar with content and URL.
 */
package com.elveza.android.berlin.h5.bridge;

public interface RemindBarCallback {

    void displayRemindBar(boolean isShow, String content, String url);

}
