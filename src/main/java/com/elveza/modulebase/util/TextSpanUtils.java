/*
 * Builds styled Android text: count labels whose unit or number gets its own text appearance, and
 * search hints with every case-insensitive match coloured. It also filters out chars not allowed
 * in XML. The span builders hard-code offsets that match the fixed label text they build, so
 * changing a label also means changing its offset.
 */
package com.elveza.modulebase.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.elveza.android.util.AppContext;
import com.elveza.modulebase.R;

public final class TextSpanUtils {

    public static SpannableString createFlowerCountSpan(Context context, int flowerCount) {
        String str = flowerCount + " 浪花";
        SpannableString spannableString = new SpannableString(str);
        // The last three chars are the space and the two-char unit, so only " 浪花" is styled. For
        // example, 12 gives "12 浪花", length 5, with the span from 2 to 5.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.Text_12), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static SpannableString createReviveCardSpan(Context context, int reviveCard){
        String str = "复活卡  " + reviveCard;
        SpannableString spannableString = new SpannableString(str);
        // The prefix is three chars plus two spaces, so index 5 is where the number starts. For
        // example, 3 gives "复活卡  3" with the span from 5 to 6.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.MillionReviveNumText), 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static SpannableString createSmallFlowerCountSpan(Context context, int flowerCount) {
        String str = flowerCount + " 浪花";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.Text_88_10), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static SpannableString createPriceSpan(Context context, String price) {
        SpannableString spannableString = new SpannableString(price);
        // The first five chars stay unstyled. A price shorter than five chars makes start exceed
        // end, and setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.charge_price), 5, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static SpannableStringBuilder highlightKeyword(String hint, String query){
        SpannableStringBuilder builder = null;
        // An empty or null hint returns null; an empty query returns the hint with no spans.
        if (!TextUtils.isEmpty(hint)){
            builder = new SpannableStringBuilder(hint);
            if (!TextUtils.isEmpty(query)){
                int index = 0;
                // Only the local search strings are lowercased. The builder keeps the original
                // casing, and positions found in the lowercased copy are applied to it.
                hint = hint.toLowerCase();
                query = query.toLowerCase();
                while (index >= 0){
                    index = hint.indexOf(query, index);
                    if (index >= 0){
                        int end = index + query.length();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(AppContext.getAppContext(), R.color.colorAccent));
                        builder.setSpan(colorSpan, index , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Continuing at end keeps matches from overlapping. For example, hint
                        // "aaa" with query "aa" gets one span, from 0 to 2; the next search from 2
                        // returns -1, which ends the loop.
                        index = end;
                    }
                }
            }
        }
        return builder;
    }

    public static SpannableStringBuilder highlightKeywordWithColor(String hint, String query,@ColorRes int color){
        SpannableStringBuilder builder = null;
        if (!TextUtils.isEmpty(hint)){
            builder = new SpannableStringBuilder(hint);
            if (!TextUtils.isEmpty(query)){
                int index = 0;
                hint = hint.toLowerCase();
                String lowerQuery = query.toLowerCase();
                while (index >= 0){
                    index = hint.indexOf(lowerQuery, index);
                    if (index >= 0){
                        // Unlike highlightKeyword, the span length comes from the original query,
                        // and the given colour resource is resolved again for every match.
                        int end = index + query.length();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(AppContext.getAppContext(), color));
                        builder.setSpan(colorSpan, index , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = end;
                    }
                }
            }
        }
        return builder;
    }

    /**
     * Accepts tab, line feed, carriage return and the XML 1.0 character ranges. Surrogate units
     * 0xD800 to 0xDFFF fall outside them, so a lone surrogate is rejected.
     */
    private static boolean isValidXmlChar(char codePoint) {
        return codePoint == 0x000009 || codePoint == 0x00000A || codePoint == 0x00000D || (codePoint >= 0x000020 && codePoint <= 0x00D7FF) || (codePoint >= 0x00E000 && codePoint <= 0x00FFFD) || (codePoint >= 0x010000 && codePoint <= 0x10FFFF);
    }

    /**
     * Keeps, in order, each UTF-16 char that isValidXmlChar accepts and each well-formed
     * surrogate pair. A null input throws
     * NullPointerException.
     */
    public static String stripInvalidXmlChars(String in) {
        StringBuilder out;
        char current; // Used to reference the current character.

        // The result is never longer than the input, so the input length is enough capacity.
        out = new StringBuilder(in.length());
        for (int i = 0; i < in.length(); i++) {
            current = in.charAt(i); // NOTE: No IndexOutOfBoundsException caught here; it should not happen.
            // A high surrogate followed by a low one is copied as a pair, and i skips past the low
            // unit. Any other surrogate goes to isValidXmlChar and is dropped. For example, "a", a
            // valid pair, a lone high surrogate, then "b" yields "a", the pair, "b".
            if (Character.isHighSurrogate(current) && i + 1 < in.length() && Character.isLowSurrogate(in.charAt(i + 1))) {
                out.append(current).append(in.charAt(++i));
            } else if (isValidXmlChar(current)) {
                out.append(current);
            }
        }
        return out.toString();
    }

}
