/*
 * Declares one refresh callback.
 */
package com.elveza.modulemessage.presenter2;

public interface RefreshView {

    void onRefresh();

}
