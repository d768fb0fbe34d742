/*
 * Process-wide static maps keyed by an integer flag. markFlagSet records a flag, and isFlagSet
 * reports it, giving false for any flag that was never marked.
 */
package com.elveza.modulemillion.util;

import java.util.HashMap;

public class FlagStore {

  private static HashMap<Integer, Boolean> flagValues = new HashMap<>();
  private static HashMap<Integer, Boolean> flagSet = new HashMap<>();

  public static void putFlag(int flag, boolean bool) {
    flagValues.put(flag, bool);
  }

  public static boolean isFlagSet(int flag) {
    return flagSet.get(flag) == null ? false : flagSet.get(flag);
  }

  public static void markFlagSet(int flag) {
    flagSet.put(flag, true);
  }
}
