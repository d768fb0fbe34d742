/*
 * Writes one ImMessage outward, reporting failure as an IOException.
 */
package com.elveza.android.im.core.connection;

import com.elveza.android.im.core.bean.ImMessage;

import java.io.IOException;

public interface MessageWriter {

    void write(ImMessage message) throws IOException;
}
