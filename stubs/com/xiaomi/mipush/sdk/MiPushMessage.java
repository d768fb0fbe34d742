// Stand-in for the Xiaomi push service (an outside push service that can't be had here): a pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String mContent;
    private String mDescription;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + mContent + ", description=" + mDescription + "}";
    }
}
