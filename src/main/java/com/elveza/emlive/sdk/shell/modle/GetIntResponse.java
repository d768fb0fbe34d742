/*
 * Carries one int result in data; a missing key reads as 0.
 */
package com.elveza.emlive.sdk.shell.modle;

import com.elveza.emlive.sdk.Response;

public class GetIntResponse extends Response {
    private int data;

    public int getData() {
        return data;
    }
}
