/*
 * Lets a caller show or hide whatever the implementation controls.
 */
package com.elveza.modulebase.view;

public interface ToggleView {

    void setVisible(boolean visible);
}
