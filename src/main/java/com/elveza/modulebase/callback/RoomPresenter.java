/*
 * Contract for reporting a user with reason and type codes, releasing, and a dialog-shown hook.
 */
package com.elveza.modulebase.callback;

/**
 * 举报用户的业务接口
 */
public interface RoomPresenter {

    void reportUser(String reportedId, int reason, int type);

    void release();

    void onUserDialogShown();
}
