/*
 * Holds the site's base web address in a mutable static string.
 */
package com.elveza.modulemillion;

public class WebUrls {
    public static String siteUrl = "http://www.site.example";
}
