/*
 * Maps the running app's package name to the name of the license file passed to the card scanner.
 * Each listed package falls into one of four names. A null context or an unlisted package gets the
 * default name.
 */
package com.elveza.linkface.recognizer;

import android.content.Context;

/**
 * 根据包名返回对应的license name
 */
public final class LicenseHelper {
    public static String getLicenseFileName(Context context) {
        String licenseFileName = "SenseID_OCR.lic";
        // A null context skips every check and returns the default.
        if (context != null) {
            if (context.getPackageName().equals("com.elveza.android.berlin")
                    || context.getPackageName().equals("com.elveza.android.gubaproj")
                    || context.getPackageName().equals("com.elveza.android.tokyo")
                    || context.getPackageName().equals("com.elveza.android.gpad")) {
                // This group resolves to the same name as the default, so it is listed only to
                // make the mapping explicit.
                licenseFileName = "SenseID_OCR.lic";
            } else if (context.getPackageName().equals("com.elveza.calrarex")
                    || context.getPackageName().equals("com.elveza.android.fund")
                    || context.getPackageName().equals("com.elveza.android.fundhqb")
                    || context.getPackageName().equals("com.elveza.android.funddqb")
                    || context.getPackageName().equals("com.elveza.app.qhsjkh")) {
                licenseFileName = "SenseID_OCR_2.lic";
            } else if (context.getPackageName().equals("com.elveza.android.choice")
                    || context.getPackageName().equals("com.elveza.android.thirdmarket")
                    || context.getPackageName().equals("com.elveza.financial")) {
                licenseFileName = "SenseID_OCR_3.lic";
            } else if (context.getPackageName().equals("com.icbc")) {
                licenseFileName = "SenseID_OCR_4.lic";
            }
        }
        return licenseFileName;
    }
}
