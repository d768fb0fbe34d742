/*
 * Configures a String parser from a charset name and a length, where -1 means no length is
 * specified. UTF8 and GBK are shared instances with length -1.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.util.ParserUtils;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerParser;

/**
 * 用于描述String类型的解析对象
 */
public final class StringParser extends Parser<String> {

    private final int length;
    private final String charset;

    private Parser<?> lengthParser = IntegerParser.INSTANCE;

    public static final StringParser UTF8 = new StringParser(-1, "UTF-8");
    public static final StringParser GBK = new StringParser(-1, "GBK");

    private StringParser(int length, String charset) {
        this.charset = charset;
        this.length = length;
    }

    /**
     * 生成指定字符集而且不指定长度的String解析器
     */
    public static StringParser of(String charset) {
        return new StringParser(-1, charset);
    }

    /**
     * The length is checked through ParserUtils.checkLength before the parser is built, and the
     * charset name is stored as given.
     */
    public static StringParser of(int length, String charset) {
        ParserUtils.checkLength(length);
        return new StringParser(length, charset);
    }
}
