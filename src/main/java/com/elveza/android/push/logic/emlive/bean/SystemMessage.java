/*
 * Builds the intent that opens the direct-message post activity for a push. A message naming a
 * target id carries a User with that id; one without is marked with the system message type
 * instead.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.emlive.sdk.directmessage.model.DirectMsg;
import com.elveza.emlive.sdk.user.model.User;

public class SystemMessage extends LivePushMessage {

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.DirectMsgPostActivity");
        String target=getTarget_id();
        // A null or empty target id takes the else branch; a target "123" yields a User carrying
        // only that id, with no other fields set.
        if (!TextUtils.isEmpty(target)){
            User user = new User();
            user.setId(target);
            intent.putExtra("user", user);
        } else {
            // Uses the same "messagetype" key that DirectMsg.MSG_TYPE names, with the value 1.
            intent.putExtra("messagetype", DirectMsg.MSG_TYPE_SYSTEM);
        }

        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
