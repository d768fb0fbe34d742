package com.elveza.modulebase.util.span;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.elveza.modulebase.R;

/**
 * Label and value texts of the guess game panel, and highlighted confirmation texts.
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

    /**
     * Highlights, in the accent colour, the number of firstLength characters that starts at the
     * first digit of text and the last lastLength characters of text (e.g. the price and the name
     * of "Spend 500 coins to start the mission: Sing"). A range that does not fit is skipped.
     */
    public static SpannableString highlight(Context context, String text, int firstLength, int lastLength) {
        SpannableString span = new SpannableString(text);
        int color = context.getResources().getColor(R.color.colorAccent);
        int first = -1;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                first = i;
                break;
            }
        }
        if (first >= 0 && firstLength > 0 && first + firstLength <= text.length()) {
            span.setSpan(new ForegroundColorSpan(color), first, first + firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (lastLength > 0 && lastLength <= text.length()) {
            span.setSpan(new ForegroundColorSpan(color), text.length() - lastLength, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
