/*
 * Runnable that passes a channel message to handleSystemChannelMessage, but only while the
 * fragment is still attached to its activity.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_ChannelMessage;

class RTMPBaseFragment$20 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_ChannelMessage message;

   RTMPBaseFragment$20(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_ChannelMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleSystemChannelMessage(message);
    }
  }
}
