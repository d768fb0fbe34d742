/*
 * One-method callback interface whose single method takes one int and returns nothing.
 */
package com.elveza.modulelive.mission.widget;

public interface OutTimeListener {
    void onOutTime(int seconds);
}
