/*
 * Declares a single click callback.
 */
package com.elveza.modulemessage.presenter2;

public interface ClickView2 {

    void onClick();

}
