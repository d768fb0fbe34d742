/*
 * Runnable that passes a gift message to the fragment's handleGiftMessage. The isAdded check drops
 * it if the fragment is detached.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_GiftMessage;

class RTMPBaseFragment$35 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_GiftMessage message;

   RTMPBaseFragment$35(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_GiftMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleGiftMessage(message);
    }
  }
}
