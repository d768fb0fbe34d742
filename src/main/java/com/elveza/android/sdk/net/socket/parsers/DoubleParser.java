/*
 * Singleton subclass of LongValueParser with no added behavior; instance is its only object.
 */
package com.elveza.android.sdk.net.socket.parsers;

import com.elveza.android.lib.net.socket.parser.primitive.LongValueParser;

public final class DoubleParser extends LongValueParser {
    public final static DoubleParser instance = new DoubleParser();

    private DoubleParser() {
        // NOOP
    }
}
