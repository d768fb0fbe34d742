/*
 * Runnable that passes a channel message to the fragment's handleChannelMessage when run, but only
 * while the fragment is still attached.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_ChannelMessage;

class RTMPBaseFragment$32 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_ChannelMessage message;

   RTMPBaseFragment$32(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_ChannelMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleChannelMessage(message);
    }
  }
}
