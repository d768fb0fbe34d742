/*
 * Runnable that forwards a money-gift message to the fragment's handleRedPacketMessage, and does
 * nothing once the fragment is no longer added.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_MoneyGiftMessage;

class RTMPBaseFragment$8 implements Runnable {
    final RTMPBaseFragment fragment;
    final NewProtoEntity$LvbIM_MoneyGiftMessage message;

     RTMPBaseFragment$8(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_MoneyGiftMessage message){
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        // The check is made when the task runs, not when it is built, so a message arriving late
        // is ignored.
        if (fragment.isAdded()) {
            fragment.handleRedPacketMessage(message);
        }
    }
}
