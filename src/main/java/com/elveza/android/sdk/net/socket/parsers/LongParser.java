/*
 * Singleton of the library LongParser; the private constructor leaves instance the sole object.
 */
package com.elveza.android.sdk.net.socket.parsers;

public final class LongParser extends com.elveza.android.lib.net.socket.parser.primitive.LongParser {
    public final static LongParser instance = new LongParser();

    private LongParser() {
        // NOOP
    }
}
