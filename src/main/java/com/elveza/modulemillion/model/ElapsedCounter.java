/*
 * Holds an integer count alongside a long time value; only the count can be changed after
 * construction.
 */
package com.elveza.modulemillion.model;

public class ElapsedCounter {
  private int count;
  private long time;

  public ElapsedCounter(int count, long time) {
    this.count = count;
    this.time = time;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public long getTime() {
    return time;
  }
}
