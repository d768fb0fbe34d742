/*
 * Shared Parser instance typed to Integer, reached through INSTANCE; IntParser binds the same
 * type.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Parser;

public class IntegerParser extends Parser<Integer> {

    public static final IntegerParser INSTANCE = new IntegerParser();

    protected IntegerParser() {
    }
}
