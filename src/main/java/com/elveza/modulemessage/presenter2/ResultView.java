package com.elveza.modulemessage.presenter2;

public interface ResultView {

    void showMessage(String title);

    /**
     * Like showMessage, but carries a numeric code along with the title.
     */
    void showMessageWithCode(String title, int code);

    void showWarning(String title);

    void showSuccess(String title);

}
