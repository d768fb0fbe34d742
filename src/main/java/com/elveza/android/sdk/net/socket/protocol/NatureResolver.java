/*
 * Returns the Nature annotation of the first field, in getFields order, whose class carries one,
 * or null if no field's class does.
 */
package com.elveza.android.sdk.net.socket.protocol;

import com.elveza.android.lib.net.socket.SocketMessage;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

public class NatureResolver {
    public static Nature resolveNature(SocketMessage<?, ?> message) {
        for (SocketMessage<?, ?> f : message.getFields()) {
            Nature x = f.getClass().getAnnotation(Nature.class);
            if (x != null) {
                return x;
            }
        }
        return null;
    }

}
