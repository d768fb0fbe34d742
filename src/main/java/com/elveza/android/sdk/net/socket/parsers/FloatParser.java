/*
 * Singleton subclass of ShortValueParser with no added behavior; instance is its only object.
 */
package com.elveza.android.sdk.net.socket.parsers;

import com.elveza.android.lib.net.socket.parser.primitive.ShortValueParser;

public final class FloatParser extends ShortValueParser {
    public final static FloatParser instance = new FloatParser();

    private FloatParser() {
        // NOOP
    }
}
