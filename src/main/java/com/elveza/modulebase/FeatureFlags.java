/*
 * Global mutable switches for three features, all on by default.
 */
package com.elveza.modulebase;

public class FeatureFlags {
    public static boolean enableFeatureA = true;
    public static boolean enableFeatureB = true;
    public static boolean enableFeatureC = true;

}
