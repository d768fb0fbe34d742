package com.elveza.modulelive.mission.view;

import com.elveza.emlive.sdk.mission.model.SendMissionEntity;

/**
 * A viewer's mission sent to the host, paid in diamonds.
 */
public interface SendMissionView {

    void onSendMissionSucc(SendMissionEntity sendMissionEntity, String message);

    void onSendMissionErr(String message);

    void onSendMissonNetworkErr();
}
