/*
 * Subclass of CodeHolder that adds no state or behavior and only passes the code to super.
 */
package com.elveza.android.kaihu.status;

public class DefaultCode extends CodeHolder
{
  public DefaultCode(int code)
  {
    super(code);
  }
}
