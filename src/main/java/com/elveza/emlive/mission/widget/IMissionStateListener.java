/*
 * Callback pair signalling when a mission starts and when it ends.
 */
package com.elveza.emlive.mission.widget;

public interface IMissionStateListener {
    void onMissionStart();

    void onMissionEnd();
}
