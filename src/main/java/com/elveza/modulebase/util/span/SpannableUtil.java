package com.elveza.modulebase.util.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Label and value texts of the guess game panel.
 */
public final class SpannableUtil {

    private SpannableUtil() {
    }

    /**
     * "prefix" in one colour followed by "content" in another; colours are "#RRGGBB".
     */
    public static SpannableString createColorSpan(String prefix, String content, String prefixColor, String contentColor) {
        SpannableString span = new SpannableString(prefix + content);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(prefixColor)), 0, prefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(contentColor)), prefix.length(), span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * "prefix value suffix" with the value in bold and the given colour.
     */
    public static SpannableString createHighlightSpan(String prefix, String value, String suffix, String color) {
        SpannableString span = new SpannableString(prefix + value + suffix);
        int start = prefix.length();
        int end = start + value.length();
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
