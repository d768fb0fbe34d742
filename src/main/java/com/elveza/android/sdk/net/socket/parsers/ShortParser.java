/*
 * Singleton of the library ShortParser; the private constructor leaves instance the sole object.
 */
package com.elveza.android.sdk.net.socket.parsers;

public final class ShortParser extends com.elveza.android.lib.net.socket.parser.primitive.ShortParser {
    public final static ShortParser instance = new ShortParser();

    private ShortParser() {
        // NOOP
    }
}
