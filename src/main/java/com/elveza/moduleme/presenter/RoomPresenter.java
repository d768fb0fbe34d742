package com.elveza.moduleme.presenter;

/**
 * Room actions: enter and leave, send messages, notices and gifts, and moderate users by id.
 */
public interface RoomPresenter {
    void enter();

    void leave();

    void sendMessage(String content, String msg_op);

    void sendNotice(String levertype, String roomId, String msgtype);

    void sendGift(String roomId, String userId, int num, int onecost);

    void kick(int userId);

    void blockUser(int userId);

    void unmuteUser(int userId);

    void muteUser(int userId);
}
