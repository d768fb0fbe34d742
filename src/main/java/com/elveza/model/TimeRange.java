/*
 * Contract exposing a start and end time, both as strings.
 */
package com.elveza.model;

public interface TimeRange {

    String getStartTime();

    String getEndTime();
}
