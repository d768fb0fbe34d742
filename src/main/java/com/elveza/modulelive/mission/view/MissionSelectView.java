package com.elveza.modulelive.mission.view;

/**
 * The host's answer (accept or reject) to a mission a viewer sent.
 */
public interface MissionSelectView {

    void onResponseSucceed(long actionId, boolean isAccept);

    void onResponseFailed(long actionId, boolean isAccept, int code, String message);
}
