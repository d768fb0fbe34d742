/*
 * Singleton of the library IntParser; the private constructor leaves instance the sole object.
 */
package com.elveza.android.sdk.net.socket.parsers;

public final class IntParser extends com.elveza.android.lib.net.socket.parser.primitive.IntParser {
    public final static IntParser instance = new IntParser();

    private IntParser() {
        // NOOP
    }
}
