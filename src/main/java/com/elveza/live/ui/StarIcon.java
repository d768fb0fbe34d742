/*
 * Maps a sign name or a birth date string to one of twelve constants, each holding a display name,
 * a color string and a drawable resource. signToStar matches the name exactly against each
 * constant's starName. birthToStar turns a date's month and day into a decimal month.day number
 * and checks it against fixed inclusive ranges. Both return null when nothing can be derived from
 * the input.
 */
package com.elveza.live.ui;

import android.text.TextUtils;

import com.elveza.android.util.NumberFormatUtil;

public enum StarIcon {

    AQUARIUS("水瓶座", "#81D4FA", R.drawable.tag_constellation_aquarius),//1.20-2.18
    PISCES("双鱼座", "#DCE775",R.drawable.tag_constellation_pisces),//2.19-3.20
    ARIES("白羊座", "#FFAB91", R.drawable.tag_constellation_aries),//3.21-4.19
    TAURUS("金牛座", "#80DEEA", R.drawable.tag_constellation_taurus),//4.20-5.20
    GEMINI("双子座", "#FFCC80", R.drawable.tag_constellation_gemini),//5.21-6.21
    CANCER("巨蟹座","#CFD8DC", R.drawable.tag_constellation_cancer),//6.22-7.22
    LEO("狮子座","#FFE082", R.drawable.tag_constellation_leo),//7.23-8.22
    VIRGO("处女座","#A5D6A7", R.drawable.tag_constellation_virgo),//8.23-9.22
    LIBRA("天秤座","#F48FB1", R.drawable.tag_constellation_libra),//9.23-10.23
    SCORPIO("天蝎座","#CE93D8", R.drawable.tag_constellation_scorpio),//10.24-11.22
    SAGITTARIUS("射手座", "#C5E1A5", R.drawable.tag_constellation_sagittarius),//11.23-12.21
    CAPRICORN("摩羯座", "#90CAF9", R.drawable.tag_constellation_capricorn);//12.22-1.19

    /**
     * Matched by exact, case-sensitive equality in signToStar, so callers must pass this very
     * string.
     */
    public final String starName;
    public final String iconColor;
    public final int iconDrawableRes;

    StarIcon(String starName, String iconColor, int iconDrawableRes) {
        this.starName = starName;
        this.iconColor = iconColor;
        this.iconDrawableRes = iconDrawableRes;
    }


    /**
     * Returns null for null or empty input or any name equal to no starName.
     */
    public static StarIcon signToStar(String constellation) {
        StarIcon starIcon = null;
        if (!TextUtils.isEmpty(constellation)) {
            if (TextUtils.equals(AQUARIUS.starName, constellation)) {
                starIcon = AQUARIUS;
            } else if (TextUtils.equals(PISCES.starName, constellation)) {
                starIcon = PISCES;
            } else if (TextUtils.equals(ARIES.starName, constellation)) {
                starIcon = ARIES;
            } else if (TextUtils.equals(TAURUS.starName, constellation)) {
                starIcon = TAURUS;
            } else if (TextUtils.equals(GEMINI.starName, constellation)) {
                starIcon = GEMINI;
            } else if (TextUtils.equals(CANCER.starName, constellation)) {
                starIcon = CANCER;
            } else if (TextUtils.equals(LEO.starName, constellation)) {
                starIcon = LEO;
            } else if (TextUtils.equals(VIRGO.starName, constellation)) {
                starIcon = VIRGO;
            } else if (TextUtils.equals(LIBRA.starName, constellation)) {
                starIcon = LIBRA;
            } else if (TextUtils.equals(SCORPIO.starName, constellation)) {
                starIcon = SCORPIO;
            } else if (TextUtils.equals(SAGITTARIUS.starName, constellation)) {
                starIcon = SAGITTARIUS;
            } else if (TextUtils.equals(CAPRICORN.starName, constellation)) {
                starIcon = CAPRICORN;
            }
        }
        return starIcon;

    }

    /**
     * Expects year and separator in the first five characters, as in "1990-03-05", since month and
     * day are read from index 5 on.
     */
    public static StarIcon birthToStar(String birthDate) {
        StarIcon starIcon = null;
        if (!TextUtils.isEmpty(birthDate)) {
            // Input with no dash, or of seven characters or fewer, returns null; the length check
            // also keeps substring(5) in bounds.
            if (birthDate.contains("-") && birthDate.length() > 7) {
                Double starTime = 0.0;
                String month_day = birthDate.substring(5, birthDate.length());
                int index = month_day.lastIndexOf("-");

                // month and day are turned into a decimal "month.day", padding a one-digit day with 0
                int lastLen = month_day.length() - 1 - index;
                // For "1990-03-05", month_day is "03-05", index is 2 and lastLen is 2, so the dash
                // becomes a dot, giving 3.05, which is PISCES.
                if (lastLen > 1) {
                    String splitDate = month_day.replace("-", ".");
                    // Input rejected by NumberFormatUtil.isNumeric returns null before
                    // Double.valueOf is reached.
                    if (!NumberFormatUtil.isNumeric(splitDate)) {
                        return starIcon;
                    }

                    starTime = Double.valueOf(splitDate);
                } else {
                    // For "1990-3-5", month_day is "3-5" and lastLen is 1, so the dash becomes
                    // ".0", giving 3.05 rather than 3.5, which the ranges below would place in
                    // ARIES.
                    String splitDate = month_day.replace("-", ".0");
                    if (!NumberFormatUtil.isNumeric(splitDate)) {
                        return starIcon;
                    }

                    starTime = Double.valueOf(splitDate);
                }


                // Bounds are inclusive and match the ranges noted beside the constants, so
                // neighbouring ranges meet with no gap: 2.18 is AQUARIUS and 2.19 is PISCES.
                if (starTime >= 1.20 && starTime <= 2.18) {
                    starIcon = AQUARIUS;
                } else if (starTime >= 2.19 && starTime <= 3.20) {
                    starIcon = PISCES;
                } else if (starTime >= 3.21 && starTime <= 4.19) {
                    starIcon = ARIES;
                } else if (starTime >= 4.20 && starTime <= 5.20) {
                    starIcon = TAURUS;
                } else if (starTime >= 5.21 && starTime <= 6.21) {
                    starIcon = GEMINI;
                } else if (starTime >= 6.22 && starTime <= 7.22) {
                    starIcon = CANCER;
                } else if (starTime >= 7.23 && starTime <= 8.22) {
                    starIcon = LEO;
                } else if (starTime >= 8.23 && starTime <= 9.22) {
                    starIcon = VIRGO;
                } else if (starTime >= 9.23 && starTime <= 10.23) {
                    starIcon = LIBRA;
                } else if (starTime >= 10.24 && starTime <= 11.22) {
                    starIcon = SCORPIO;
                } else if (starTime >= 11.23 && starTime <= 12.21) {
                    starIcon = SAGITTARIUS;
                } else {
                    starIcon = CAPRICORN;
                }
            }
        }
        return starIcon;
    }
}
