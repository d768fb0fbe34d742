/*
 * Contract for uploading a file given its path and for detaching the presenter.
 */
package com.elveza.moduleme.presenter;

public interface AlbumPresenter {
    void uploadFile(String filePath);

    void detach();
}
