/*
 * Runnable that passes a user message to the fragment's handleUserMessage. The isAdded check drops
 * it if the fragment is detached.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_UserMessage;

class RTMPBaseFragment$34 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_UserMessage message;

   RTMPBaseFragment$34(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_UserMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleUserMessage(message);
    }
  }
}
