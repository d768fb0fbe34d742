/*
 * Base for protocol packets, keeping a list of parts that holds the message itself from
 * construction.
 */
package com.elveza.android.lib.net.socket;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口协议中的<b><u>包</u></b>定义
 */

public abstract class SocketMessage<H, L> {
    protected final ArrayList<SocketMessage<?, ?>> fields = new ArrayList<>();

    protected SocketMessage() {
        fields.add(this);
    }

    public List<SocketMessage<?, ?>> getFields() {
        // ArrayList.clone is shallow, so callers get a new list of the same objects and edits to
        // it leave fields untouched.
        return (List<SocketMessage<?, ?>>) fields.clone();
    }


}
