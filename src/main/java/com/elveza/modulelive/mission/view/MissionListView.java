package com.elveza.modulelive.mission.view;

import com.elveza.emlive.sdk.mission.model.PublisherMissionData;

/**
 * A host's missions: those the host offers, those waiting in the queue and the recommended ones.
 */
public interface MissionListView {

    void onGetMissionListSucc(PublisherMissionData publisherMissionData, String message);

    void onGetMissonListErr(String message);

    void onGetMissionListNetworkErr();
}
