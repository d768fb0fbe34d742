/*
 * Passes an updated diamond count to whoever implements it.
 */
package com.elveza.modulelive.mission.widget;

public interface UpdateMyDiamondListener {
    void updateMyDiamond(int num);

}
