/*
 * Runnable that passes a light message to the fragment's handleLightMessage, but only while the
 * fragment is attached, so a late run does nothing.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_LightMessage;

class RTMPBaseFragment$3 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_LightMessage message;

   RTMPBaseFragment$3(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_LightMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleLightMessage(message);
    }
  }
}
