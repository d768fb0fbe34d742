/*
 * Runnable that passes a top-user message to the fragment's handleTopUsers. It does nothing if the
 * fragment is no longer added.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_TopUserMessage;

class RTMPBaseFragment$5 implements Runnable {

  final RTMPBaseFragment fragment;
  final NewProtoEntity$LvbIM_TopUserMessage message;

   RTMPBaseFragment$5(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_TopUserMessage message) {
    this.fragment = fragment;
    this.message = message;
  }

  public void run() {
    if (fragment.isAdded()) {
      fragment.handleTopUsers(message);
    }
  }
}
