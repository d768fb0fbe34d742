/*
 * Declares loading home data, setting the back-door flag and detaching through toggleFullScreen.
 */
package com.elveza.modulemillion.presenter2;

public interface HomePresenter {
    void loadData();

    void setBackDoor(boolean backDoor);

    void toggleFullScreen();
}
