/*
 * Runnable that, while the fragment is attached, adds a heart animation to the periscope layout of
 * the type carried by the light message.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_LightMessage;

class RTMPBaseFragment$19 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_LightMessage message;

   RTMPBaseFragment$19(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_LightMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.periscopeLayout.addHeart(message.getLightType());
    }
  }
}
