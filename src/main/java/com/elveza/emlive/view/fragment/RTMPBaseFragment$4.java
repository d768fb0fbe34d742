/*
 * Runnable that passes a channel message to the fragment's handleTextMessage, but only while the
 * fragment is attached to its activity.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_ChannelMessage;

class RTMPBaseFragment$4 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_ChannelMessage message;

   RTMPBaseFragment$4(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_ChannelMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleTextMessage(message);
    }
  }
}
