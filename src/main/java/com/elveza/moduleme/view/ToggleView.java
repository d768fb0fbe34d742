/*
 * Callbacks for error text, message text, and loading end.
 */
package com.elveza.moduleme.view;

public interface ToggleView {
    void hideLoading();

    void showError(String str);

    void showMessage(String str);
}
