package com.elveza.emlive.sdk.notifymessage.model;

import com.elveza.android.util.JsonUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON body for fan notifies, which carries only the follow state.
 */
public class FanNotifyBody implements Serializable {

    @SerializedName("isfollow")
    private boolean isFollow;

    /**
     * Reads isFollow from msg, which must be non-null.
     */
    public static FanNotifyBody createFromNotifyMessage(NotifyMessage msg) {
        FanNotifyBody body = new FanNotifyBody();
        body.isFollow = msg.isFollow();
        return body;
    }

    /**
     * Builds the notify_content JSON for a follow state without needing a message, as used by the
     * DAO's bulk updates.
     */
    public static String createMessageContent(boolean isFollow) {
        FanNotifyBody body = new FanNotifyBody();
        body.isFollow = isFollow;
        return JsonUtil.toJson(body);
    }

    public void setNotifyMessage(NotifyMessage msg) {
        if (msg != null) {
            msg.setFollow(this.isFollow);
        }
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

}
