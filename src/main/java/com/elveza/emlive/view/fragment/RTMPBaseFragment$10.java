/*
 * Runnable that appends one chat item to the fragment's chat adapter and then scrolls the chat
 * list so the new item is visible.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

class RTMPBaseFragment$10 implements Runnable {

  final RTMPBaseFragment fragment;
  final ChatMessageItem item;

   RTMPBaseFragment$10(RTMPBaseFragment fragment, ChatMessageItem item) {
    this.fragment = fragment;
    this.item = item;
  }

  public void run() {
    fragment.chatAdapter.addMessage(item);
    // The item was added on the line above, so count minus one is its index. For example, 5 items
    // become 6 and the list scrolls to position 5.
    fragment.chatMsgList.smoothScrollToPosition(fragment.chatAdapter.getItemCount() - 1);
  }
}
