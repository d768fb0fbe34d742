/*
 * Callback interface that reports one boolean, whether something is shown, to its listener.
 */
package com.elveza.modulemessage.view.fragment;

public interface StateListener {
    void onState(boolean shown);
}
