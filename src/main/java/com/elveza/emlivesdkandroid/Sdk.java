/*
 * Holds a global debugEnabled flag; the private constructor keeps outside code from creating Sdk
 * objects.
 */
package com.elveza.emlivesdkandroid;

public class Sdk {

  public static boolean debugEnabled;

  private static Sdk instance = new Sdk();

  private Sdk() {
  }
}
