/*
 * Called when the user asks to retry a failed operation.
 */
package com.elveza.modulebase.view;

public interface RetryView {

    void onRetry();
}
