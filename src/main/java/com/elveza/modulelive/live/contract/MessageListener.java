package com.elveza.modulelive.live.contract;

public interface MessageListener {

    void onMessageAdd(String message, int size, String color);
    void onMessageReset();

    void onMessageClear();

    void onMessageRemove(int size);

    void onUserAdmin(int userId);

    void onUserBanned(int messageId);

    void onUserMuted(int userId);

    void onUserKicked(int userId);

    void onUserUnadmin(int userId);
}
