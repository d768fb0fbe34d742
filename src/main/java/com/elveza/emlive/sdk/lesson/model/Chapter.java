/*
 * A lesson chapter that carries only a channel id; Lesson holds a list of these.
 */
package com.elveza.emlive.sdk.lesson.model;

import java.io.Serializable;

public class Chapter implements Serializable {
    private int channelId;

    public int getChannelId() {
        return channelId;
    }
}
