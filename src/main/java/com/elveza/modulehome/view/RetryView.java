/*
 * Has one callback, signalling that initialization has finished, with no result data.
 */
package com.elveza.modulehome.view;

public interface RetryView {
    void onInitFinished();
}
