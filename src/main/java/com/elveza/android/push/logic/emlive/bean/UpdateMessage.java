/*
 * Builds an intent that names the update service class by string and passes the inherited url
 * field and the message text as extras.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

public class UpdateMessage extends LivePushMessage {

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.service.UpdateApkService");
        intent.putExtra("url", url);
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
