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

   RTMPBaseFragment$18(RTMPBaseFragment rtmpbasefragment, int i, String s, int j, String s1, String s2, String s3, MessagesLoadListener listener) {
    fragment = rtmpbasefragment;
    count = i;
    name = s;
    level = j;
    nickname = s1;
    avatar = s2;
    content = s3;
    callback = listener;
  }

  public void run() {
    List<ChatMessageItem> list = new ArrayList<>();
    // Builds count identical gift chat items. A count of zero or less gives an empty list, which
    // is still delivered.
    for (int i = 0; i < count; i++) {
      list.add(fragment.buildGiftChatItem(name, level, nickname, avatar, content));
    }

    // A new list is built on every run and handed to the callback.
    callback.onMessagesLoaded(list);
  }
}
