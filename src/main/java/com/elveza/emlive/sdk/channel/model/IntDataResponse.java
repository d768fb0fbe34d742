/*
 * Reply with an int data value; a missing key reads as 0.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

public class IntDataResponse extends Response {
    private int data;

    public int getData() {
        return data;
    }
}
