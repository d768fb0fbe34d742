/*
 * Runnable that hands one loaded chat item to the fragment's addChatMessage, reaching the fragment
 * through the listener that posted it.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

class RTMPBaseFragment$11$1 implements Runnable {
    final RTMPBaseFragment$11 listener;
    final ChatMessageItem item;

    @Override
    public void run() {
        listener.fragment.addChatMessage(item);
    }

    RTMPBaseFragment$11$1(RTMPBaseFragment$11 outer, ChatMessageItem item) {
        listener = outer;
        this.item = item;
    }
}
