/*
 * Lets a caller send a mission with its cost, content and result callback, and move between the
 * mission list and confirm dialogs.
 */
package com.elveza.modulelive.mission.widget;

public interface SendActionListener {
    void onSendMission(int cost, String appName, String code, String messageContent, int needCallbackImage, int timeCost, int coin, SendActionCallback sendActionCallback);

    void onPreShowConfirmDialog();

    void onBackToShowMissonListDialog();

    void onDismissMissionListDialog();

}
