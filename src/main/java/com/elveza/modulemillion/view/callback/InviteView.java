/*
 * Callbacks the invite sender uses to report a submitted invite code.
 */
package com.elveza.modulemillion.view.callback;

public interface InviteView
{
    void onInviteCodeError(int errorCode, String errMsg);

    void onInviteNetworkError();

    void handleLogout(String msg);
}
