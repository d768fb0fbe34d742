/*
 * Callbacks delivering a result or a failure, each as two strings, plus loading end.
 */
package com.elveza.moduleme.view;

public interface PairView {
    void hideLoading();

    void showFailure(String first, String second);

    void showResult(String first, String second);
}
