/*
 * Lifecycle-bound presenter contract that takes a ready file together with its request code.
 */
package com.elveza.moduleme.presenter;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

import java.io.File;

public interface FilePresenter extends LifecyclePresenter {
    void onFileReady(int requestCode, File file);
}
