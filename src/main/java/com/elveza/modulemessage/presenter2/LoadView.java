/*
 * Declares showing and hiding a loading state.
 */
package com.elveza.modulemessage.presenter2;

public interface LoadView {

    void showLoading();

    void hideLoading();

}
