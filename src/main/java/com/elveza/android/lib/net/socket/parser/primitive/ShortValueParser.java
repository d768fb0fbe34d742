/*
 * Shared Parser instance typed to Short, reached through INSTANCE; ShortParser binds the same
 * type.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Parser;

public class ShortValueParser extends Parser<Short> {

    public static final ShortValueParser INSTANCE = new ShortValueParser();

    protected ShortValueParser() {
    }
}
