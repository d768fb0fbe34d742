/*
 * Declares how errors are shown by code or detail, and dismissed.
 */
package com.elveza.modulemessage.presenter2;

public interface ErrorView {

    /**
     * The code comes first and the accompanying text second.
     */
    void showErrorCode(int errorCode, String event);//errorCode,message

    void showErrorDetail(String title, String message);

    void dismissError();

}
