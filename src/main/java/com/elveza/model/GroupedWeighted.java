/*
 * Contract pairing a string group key with an integer weight.
 */
package com.elveza.model;

public interface GroupedWeighted {

    String group();

    int weight();
}
