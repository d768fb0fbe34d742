/*
 * Singleton Parser of Object with no added behavior; the private constructor leaves instance the
 * only object.
 */
package com.elveza.android.sdk.net.socket.protocol.attribute;

import com.elveza.android.lib.net.socket.parser.Parser;

public class AttributeParser extends Parser<Object> {
    public final static AttributeParser instance = new AttributeParser();

    private AttributeParser() {
        // NOOP
    }
}
