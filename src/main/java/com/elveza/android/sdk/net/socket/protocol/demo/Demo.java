/*
 * Sample socket field definitions, each pairing a string key with a parser. Primitive singletons
 * are composed into nested messages, lists, arrays of arrays, charset-specific strings, enums and
 * a byte-tagged field map. Composite parsers reuse other fields: pairField nests byteDemoField and
 * shortDemoField into one DataBundle. Static initializers run in textual order, so fieldRegistry
 * must stay declared above the fields that map into it, or it would still be null at those map
 * calls.
 */
package com.elveza.android.sdk.net.socket.protocol.demo;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.ValueEnum;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.ByteArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldMapParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.MessageParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parsers.ByteParser;
import com.elveza.android.sdk.net.socket.parsers.IntParser;
import com.elveza.android.sdk.net.socket.parsers.OperatorParser;
import com.elveza.android.sdk.net.socket.parsers.ShortParser;
import com.elveza.android.sdk.net.socket.protocol.attribute.AttributeParser;

import java.util.List;

public final class Demo {

    public static final SocketField<Byte, ByteParser> byteDemoField
        = SocketField.of("$demoField1", ByteParser.instance);
    public static final SocketField<Short, ShortParser> shortDemoField
        = SocketField.of("$demoField2", ShortParser.instance);

    public static final SocketField<DataBundle, MessageParser> pairField
        = SocketField.of("$demoField3",
        MessageParser.of(
            byteDemoField,
            shortDemoField
        )
    );

    /**
     * Each list element is read with the GBK string parser.
     */
    public static final SocketField<List<String>, ListParser<String>> stringListField
        = SocketField.of("$demoField33", ListParser.of(StringParser.GBK));

    public static final SocketField<byte[], ByteArrayParser> bytesField
        = SocketField.of("$demoField4", ByteArrayParser.INSTANCE);

    public static final SocketField<byte[], ByteArrayParser> fixedBytesField
        = SocketField.of("$demoField44", ByteArrayParser.of(4));

    /**
     * Each element of the byte[][] goes through the shared ByteArrayParser.INSTANCE.
     */
    public static final SocketField<byte[][], ArrayParser<byte[]>> bytesArrayField
        = SocketField.of("$demoField5", ArrayParser.of(ByteArrayParser.INSTANCE));

    /**
     * Same shape as bytesArrayField, but each element uses ByteArrayParser.of(6) instead of the
     * shared instance.
     */
    public static final SocketField<byte[][], ArrayParser<byte[]>> fixedBytesArrayField
        = SocketField.of("$demoField55", ArrayParser.of(ByteArrayParser.of(6)));

    /**
     * The element parser works on boxed Integer, so the result is Integer[] rather than int[].
     */
    public static final SocketField<Integer[], ArrayParser<Integer>> integerArrayField
        = SocketField.of("$demoField6", ArrayParser.of(IntParser.instance));

    /**
     * The outer ArrayParser applies the inner array parser to each element, giving Integer[][].
     */
    public static final SocketField<Integer[][], ArrayParser<Integer[]>> integerMatrixField
        = SocketField.of("$demoField7",
        ArrayParser.of(
            ArrayParser.of(IntParser.instance)
        )
    );

    public static final SocketField<String, StringParser> stringField
        = SocketField.of("$demoField8", StringParser.UTF8);

    public static final SocketField<String, StringParser> latin1StringField
        = SocketField.of("$demoField9", StringParser.of("ISO-8859-1"));

    /**
     * Same ISO-8859-1 charset as latin1StringField, with 20 also passed to the parser.
     */
    public static final SocketField<String, StringParser> fixedStringField
        = SocketField.of("$demoField10", StringParser.of(20, "ISO-8859-1"));

    public static final SocketField<Object, AttributeParser> attributeField
        = SocketField.of("$attribute", AttributeParser.instance);

    /**
     * Each list element is parsed as a message built from byteDemoField entries into its own
     * DataBundle.
     */
    public static final SocketField<List<DataBundle>, ListParser<DataBundle>> tableField
        = SocketField.of("$table",
        ListParser.of(
            MessageParser.of(
                byteDemoField,
                byteDemoField
            )
        ));

    /**
     * Wire values held as long and narrowed by toValue; DIVIDE, for example, yields (short) 3,
     * read through OperatorParser in operatorField.
     */
    public static enum Operator implements ValueEnum<Short> {
        PLUS(0),
        MINUS(1),
        MUTIPLY(2),
        DIVIDE(3),
        ;

        private long value;

        Operator(long value) {
            this.value = value;
        }

        @Override
        public Short toValue() {
            return (short) value;
        }
    }

    /**
     * Symbols read and written as UTF-8 strings through operatorStringField.
     */
    public static enum OperatorString implements ValueEnum<String> {
        PLUS("+"),
        MINUS("-"),
        MUTIPLY("x"),
        DIVIDE("/"),
        ;

        private String value;

        OperatorString(String value) {
            this.value = value;
        }

        @Override
        public String toValue() {
            return value;
        }
    }

    /**
     * The enum class is paired with a parser of its ValueEnum type, Short here, matching Operator.
     */
    public static final SocketField<Operator, EnumParser<Operator, Short>> operatorField
        = SocketField.of("$operator", EnumParser.of(Operator.class, OperatorParser.instance));

    public static final SocketField<OperatorString, EnumParser<OperatorString, String>> operatorStringField
        = SocketField.of("$operatorString", EnumParser.of(OperatorString.class, StringParser.UTF8));

    /**
     * Plain keys with no parser attached, unlike the SocketField constants.
     */
    public static final DataKey<byte[]> bytesKey = DataKey.of("$demoKey1");
    public static final DataKey<String> stringKey = DataKey.of("$demoKey2");

    public static final FieldMapParser.FieldMap<Byte> fieldRegistry = new FieldMapParser.FieldMap<>();

    /**
     * Registered under byte tag 0; priceField below takes tag 1.
     */
    public static final SocketField<String, StringParser> codeField
        = fieldRegistry.map((byte) 0, SocketField.of("$code", StringParser.UTF8));

    public static final SocketField<Integer, IntParser> priceField
        = fieldRegistry.map((byte) 1, SocketField.of("$price", IntParser.instance));

    /**
     * The field's value is itself a SocketField, chosen through fieldRegistry with byte tags
     * handled by the library ByteParser.INSTANCE rather than the sdk singleton; tag 1 corresponds
     * to priceField.
     */
    public static final SocketField<SocketField<?, ?>, FieldMapParser<Byte>> fieldByNameOrPrice
        = SocketField.of("$fieldOfNameOrPrice", FieldMapParser.of(
            fieldRegistry,
            com.elveza.android.lib.net.socket.parser.primitive.ByteParser.INSTANCE));
}
