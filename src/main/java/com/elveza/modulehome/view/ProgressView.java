/*
 * Receives the registration result: success, an error message, or a failed request.
 */
package com.elveza.modulehome.view;

public interface ProgressView {
    void onRegistered();

    void showError(String msg);

    void onRequestFailed();
}
