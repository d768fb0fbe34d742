/*
 * Shared Parser instance typed to Long, reached through INSTANCE; LongParser binds the same type.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Parser;

public class LongValueParser extends Parser<Long> {

    public static final LongValueParser INSTANCE = new LongValueParser();

    protected LongValueParser() {
    }
}
