/*
 * Shared Parser instance whose generic type argument is Long, reached through INSTANCE.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Parser;

public class LongParser extends Parser<Long> {

    public static final LongParser INSTANCE = new LongParser();

    protected LongParser() {
    }
}
