package com.elveza.modulelive.mission.presenter;

public interface MissionListPresenter {

    void loadMissionList(String anchorUid, long channelId);

    /** Stops reporting to the view; a response still on its way is dropped. */
    void release();

    /** The same as release. */
    void detach();
}
