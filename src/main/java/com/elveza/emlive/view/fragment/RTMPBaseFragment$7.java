/*
 * Runnable that passes an online-count message to the fragment's handleOnlineNum, but only while
 * the fragment is still added.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_OnlineNumMessage;

class RTMPBaseFragment$7 implements Runnable {
    final RTMPBaseFragment fragment;
    final NewProtoEntity$LvbIM_OnlineNumMessage message;

     RTMPBaseFragment$7(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_OnlineNumMessage message){
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        // A task posted earlier can run after the fragment has been removed, so the message is
        // dropped when isAdded is false.
        if (fragment.isAdded()) {
            fragment.handleOnlineNum(message);
        }
    }
}
