/*
 * Callbacks reporting a report action's outcome: success, a network error, or a failure with a
 * message.
 */
package com.elveza.moduleme.view;

public interface LoadMoreView {
    void onReportSucceed();

    void onReportNetworkError();

    void onReportFailed(String str);
}
