/*
 * Immutable holder for two int values, set in the constructor and read through getters.
 */
package com.elveza.modulesocial.model;

public class IntPair {

  private int first;
  private int second;

  public IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }

  public int getFirst() {
    return first;
  }

  public int getSecond() {
    return second;
  }
}
