/*
 * Callbacks for the reject-strangers and message-detail settings: each has a show, a saved and a
 * failed callback, and failures carry only a string.
 */
package com.elveza.moduleme.view;

public interface CountView {
    void showRejectStrangers(String str, int i);

    void onRejectStrangersFailed(String str);

    void showMessageDetail(String str, int i);

    void onRejectStrangersSaved(String str);

    void onMessageDetailFailed(String str);

    void onMessageDetailSaved(String str, int i);
}
