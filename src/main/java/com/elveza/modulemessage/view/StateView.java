/*
 * Callback contract that switches a screen between content, progress and error states.
 */
package com.elveza.modulemessage.view;

public interface StateView {

    void showContent();

    void showProgress();

    void showError();
}
