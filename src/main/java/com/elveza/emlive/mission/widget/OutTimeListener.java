/*
 * Callback that carries the id of a mission whose time ran out.
 */
package com.elveza.emlive.mission.widget;

public interface OutTimeListener {

    void onOutTime(int missionId);
}
