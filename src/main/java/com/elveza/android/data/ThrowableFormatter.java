/*
 * Returns the text printStackTrace would print, causes included, by writing it into a
 * StringWriter.
 */
package com.elveza.android.data;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableFormatter {

    /** 异常及其堆栈的文字；没有异常时为 "null" */
    public static String format(Throwable error) {
        if (error == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
