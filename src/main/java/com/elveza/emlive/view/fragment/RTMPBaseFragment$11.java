/*
 * Listener that receives a batch of chat items and posts each one to the fragment's main handler
 * at staggered times, so the chat shows them one by one.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.List;

class RTMPBaseFragment$11 implements MessagesLoadListener {

  final RTMPBaseFragment fragment;

   RTMPBaseFragment$11(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onMessagesLoaded(List<ChatMessageItem> list) {
    // If the fragment is no longer attached, the whole batch is dropped and nothing is scheduled.
    if (fragment.isAdded()) {
      for (int i = 0; i < list.size(); i++) {
        ChatMessageItem item = list.get(i);
        // The delay grows by 300 ms per item. Items 0, 1 and 2 appear at 0, 300 and 600 ms.
        fragment.mainHandler.postDelayed(new RTMPBaseFragment$11$1(this, item), i * 300L);
      }

    }
  }
}
