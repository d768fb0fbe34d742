/*
 * Describes a message as an ordered list of SocketFields that is parsed into a DataBundle, built
 * with of and extended by chaining addFields.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用于描述一个socket message的内容，由多个{@link SocketField}组成。
 */
public class MessageParser extends Parser<DataBundle>
{

    private final ArrayList<SocketField<?, ?>> fields = new ArrayList<>();

    private MessageParser() {
    }

    public static MessageParser of(SocketField<?, ?>... fields) {
        return new MessageParser().addFields(fields);
    }

    public MessageParser addFields(SocketField<?, ?>... fields) {
        // Every argument is checked before any is added, so a rejected call adds nothing. Order is
        // kept and duplicates are not checked.
        checkFields(fields);
        if (fields != null) {
            this.fields.addAll(Arrays.asList(fields));
        }
        return this;
    }

    public static void checkFields(SocketField<?, ?>... fields) {
        if (fields == null) {
            throw new IllegalArgumentException("Fields can not be null!");
        }
        int i = 1;
        for (SocketField<?, ?> f : fields) {
            if (f == null) {
                // Positions count from 1: of(a, null, b) fails with "The No.2 field is null!".
                throw new IllegalArgumentException("The No." + i + " field is null!");
            }
            i++;
        }
    }
}
