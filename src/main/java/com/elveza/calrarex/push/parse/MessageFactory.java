/*
 * Chooses a message class from the start of the raw push text, then lets that instance parse the
 * full text; one lazily created instance serves all calls. Null, empty or unrecognized text yields
 * null.
 */
package com.elveza.calrarex.push.parse;

import android.text.TextUtils;

import com.elveza.calrarex.push.bean.ChannelLiveMessage;
import com.elveza.calrarex.push.bean.DMPushMessage;
import com.elveza.calrarex.push.bean.DMRedPacketPushMessage;
import com.elveza.calrarex.push.bean.DMSystemPushMessage;
import com.elveza.calrarex.push.bean.GroupPushMessage;
import com.elveza.calrarex.push.bean.H5Message;
import com.elveza.calrarex.push.bean.LiveMessage;
import com.elveza.calrarex.push.bean.UpdateMessage;
import com.elveza.calrarex.push.interfaces.IPushMessage;

public class MessageFactory {

    private static MessageFactory instance = null;

    private MessageFactory() {
    }

    public static MessageFactory getInstance() {
        if (instance == null) {
            instance = new MessageFactory();
        }
        return instance;
    }

    public IPushMessage createMessage(String pushContent) {

        IPushMessage msg = null;

        // Prefixes are tested in order, so the first match wins. The group marker is checked only
        // after every prefix, so "1--x@#9|||y" becomes a LiveMessage, not a group one.
        if (!TextUtils.isEmpty(pushContent)) {
            boolean isGroupMessage = false;
            if (pushContent.startsWith("1--")) {
                msg = new LiveMessage();
            } else if (pushContent.startsWith("2--")) {
                msg = new ChannelLiveMessage();
            } else if (pushContent.startsWith("3--")) {
                msg = new UpdateMessage();
            } else if (pushContent.startsWith("4--")) {
                msg = new H5Message();
            } else if (pushContent.startsWith("5--") || pushContent.startsWith("8--")) {
                msg = new DMSystemPushMessage();
            } else if (pushContent.startsWith("6--")) {
                msg = new DMRedPacketPushMessage();
            } else if (pushContent.startsWith("7--")) {
                msg = new DMPushMessage();
            } else if (pushContent.startsWith("7--")) {
                msg = new DMPushMessage();
            } else if (pushContent.contains("@#9|||")) {
                msg = new GroupPushMessage();
                // Only this branch sets the flag; every prefix branch leaves it false.
                isGroupMessage = true;
            }
            if (msg != null) {
                // The returned object replaces msg, so callers get whatever parse returns, which
                // need not be the instance created above.
                msg = msg.parse(pushContent, isGroupMessage);
            }
        }

        return msg;
    }
}
