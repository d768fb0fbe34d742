/*
 * Runnable that passes a system message to the fragment's handleSystemMessage. The isAdded check
 * stops a late run from touching a detached fragment.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_SystemMessage;

class RTMPBaseFragment$2 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_SystemMessage message;

   RTMPBaseFragment$2(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_SystemMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleSystemMessage(message);
    }
  }
}
