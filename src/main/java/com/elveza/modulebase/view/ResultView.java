/*
 * Delivers a result made of three status integers and a rongId string.
 */
package com.elveza.modulebase.view;

public interface ResultView {

    void showResult(int autonymStatus, int isSale, int closedStatus, String rongId);
}
