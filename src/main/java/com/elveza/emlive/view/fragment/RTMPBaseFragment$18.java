/*
 * Runnable that builds count identical gift chat items from the captured name, level, nickname,
 * avatar and content, and delivers them to the listener.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.ArrayList;
import java.util.List;

class RTMPBaseFragment$18 implements Runnable {

  final RTMPBaseFragment fragment;
  final int count;
  final String name;
  final int level;
  final String nickname;
  final String avatar;
  final String content;
  final MessagesLoadListener callback;

   RTMPBaseFragment$18(RTMPBaseFragment fragment, int count, String name, int level, String nickname, String avatar, String content, MessagesLoadListener listener) {
    this.fragment = fragment;
    this.count = count;
    this.name = name;
    this.level = level;
    this.nickname = nickname;
    this.avatar = avatar;
    this.content = content;
    callback = listener;
  }

  public void run() {
    List<ChatMessageItem> list = new ArrayList<>();
    // A count of zero or less leaves the list empty, and the empty list is still delivered.
    for (int i = 0; i < count; i++) {
      list.add(fragment.buildGiftChatItem(name, level, nickname, avatar, content));
    }

    // The whole batch goes in one call. A staggering listener like the one posting at 300 ms steps
    // then spreads the display of the copies over time.
    callback.onMessagesLoaded(list);
  }
}
