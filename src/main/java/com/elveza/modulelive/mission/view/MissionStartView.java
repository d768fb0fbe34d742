package com.elveza.modulelive.mission.view;

/**
 * The host starting, finishing and clearing accepted missions.
 */
public interface MissionStartView {

    void onStartSucceed(long actionId);

    void onStartFailed(long actionId, String message);

    void onFinishSucceed(long actionId);

    void onFinishFailed(long actionId);

    void onClearSucceed();

    void onClearFailed(String message);
}
