/*
 * Fully qualified class names of the splash and home activities, kept as public writable strings.
 */
package com.elveza.android.route;

public class ActivityNames {

    public static String splashActivityName = "com.elveza.android.berlin.activity.SplashActivity";

    public static String homeActivityName = "com.elveza.android.berlin.activity.HomeActivity";

}
