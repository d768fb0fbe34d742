package com.elveza.modulelive.mission.view;

/**
 * Adding a mission to the host's list, or saving one of them.
 */
public interface MissionEditView {

    /**
     * @param failed  true when the host already has a mission of that name
     * @param message the mission's name, or the server's message
     */
    void onSubmitResult(boolean failed, String message);

    void hideProgress();

    void showToast(String text);
}
