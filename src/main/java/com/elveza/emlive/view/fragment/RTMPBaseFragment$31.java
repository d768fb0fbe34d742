/*
 * Runnable that tells the fragment its channel was closed, passing the channel object, and skips
 * the call if the fragment is detached.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Channel;

class RTMPBaseFragment$31 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_Channel channel;

   RTMPBaseFragment$31(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_Channel channel) {
    this.fragment = fragment;
    this.channel = channel;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.onChannelClosed(channel);
    }
  }
}
