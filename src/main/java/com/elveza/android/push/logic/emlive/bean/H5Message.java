/*
 * Builds the launch intent for a page-type push message. The target activity is named by a class
 * string, and the url (inside a Bundle) and the message text are added as extras.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class H5Message extends LivePushMessage {

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.H5Activity");
        Bundle bundle = new Bundle();
        bundle.putString("url", getUrl());
        intent.putExtras(bundle);
        intent.putExtra("message", getMsg());

        // NEW_TASK lets the intent be started from a context that is not an Activity, such as a
        // receiver or service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
