/*
 * Reply whose data is a single boolean, which is false unless it is set.
 */
package com.elveza.emlive.sdk.near.model;

import com.elveza.emlive.sdk.Response;

public class NearAppPositionResponse extends Response {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
