package com.elveza.moduleme.view;

public interface CountView {
    /**
     * Each count-carrying variant takes the string first, then the int.
     */
    void showCount(String str, int i);

    void showError(String str);

    void showErrorCount(String str, int i);

    void showMessage(String str);

    void showNotice(String str);

    void showNoticeCount(String str, int i);
}
