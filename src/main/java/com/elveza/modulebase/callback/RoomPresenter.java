package com.elveza.modulebase.callback;

/**
 * 房间P层向V层的接口
 *
 */
public interface RoomPresenter {

    void enterRoom(String channelId, int historyPage, int historyCount);

    void leaveRoom();

    void unregister();
}
