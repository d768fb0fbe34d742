/*
 * Wraps one int code, set once by the constructor, kept private and never read back here.
 */
package com.elveza.android.kaihu.status;

public class CodeHolder
{
  private int code;

  public CodeHolder(int code)
  {
    this.code = code;
  }
}
