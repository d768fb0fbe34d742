package com.elveza.modulehome.callback;

/**
 * Three hooks without arguments: prepare, complete, and cancel.
 */
public interface StateCallback {
    void onPrepare();

    void onComplete();

    void onCancel();
}
