package com.elveza.modulehome.callback;

/**
 * Three hooks: start, integer progress, and finish.
 */
public interface LoadCallback {
    void onStart();
    void onProgress(int progress);
    void onFinish();
}
