/*
 * Declares a room view contract: reading and setting the room state, showing room info, loading
 * and error display, and notices for when the room opens and closes.
 */
package com.elveza.modulemillion.presenter2;

public interface MillionView<IMillionRoomMsgView> {
    /**
     * The room state is a plain int, with no constants for it declared here.
     */
    void setRoomState(int roomState);

    int getRoomState();

    void showRoomInfo(String title, String showDesc, String startTime, String profile);

    /**
     * 展示loading
     */
    void showLoading();

    /**
     * 隐藏loading
     */
    void hideLoading();

    /**
     * 展示网络错误
     */
    void showError();

    /**
     * 直播结束
     */
    void onRoomClosed();

    /**
     * 直播开始
     */
    void onRoomOpened();
}
