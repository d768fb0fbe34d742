/*
 * Parameters for the near search: a hash string and a distance bound, read through getters only.
 */
package com.elveza.emlive.sdk.near.model;

import java.io.Serializable;

public class NearSearchParamEntity implements Serializable {
    private String hash;
    private double distanceBord;

    public String getHash() {
        return hash;
    }

    public double getDistanceBord() {
        return distanceBord;
    }
}
