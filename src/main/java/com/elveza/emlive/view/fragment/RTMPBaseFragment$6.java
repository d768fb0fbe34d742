/*
 * Runnable that passes a user-info message to the fragment's handleGagMessage, but only while the
 * fragment is still attached to its activity.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_UserInfoMessage;

class RTMPBaseFragment$6 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_UserInfoMessage message;

   RTMPBaseFragment$6(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_UserInfoMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleGagMessage(message);
    }
  }
}
