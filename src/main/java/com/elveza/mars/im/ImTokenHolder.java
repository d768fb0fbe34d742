/*
 * Static holder for the IM login token, written after authentication succeeds.
 */
package com.elveza.mars.im;

public class ImTokenHolder {
    private static String imToken;

    public static String getImToken() {
        return imToken;
    }

    public static void setImToken(String token) {
        imToken = token;
    }
}
