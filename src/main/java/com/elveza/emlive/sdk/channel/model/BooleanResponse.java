/*
 * Reply with a boolean data value; a missing key reads as false.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

public class BooleanResponse extends Response {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
