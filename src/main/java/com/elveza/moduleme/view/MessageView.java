/*
 * Callbacks for upload success, group-image set success or error, and network errors.
 */
package com.elveza.moduleme.view;

public interface MessageView {
    void onNetworkError();

    void onSetGroupImageError(String str);

    void onUploadSucceed(String str);

    void onSetGroupImageSucceed(String str);
}
