// Stand-in for the pinyin helper library (not served): tells Chinese characters and gives their pinyin through pinyin4j.
package com.text.pinyin.helper;

public class PinyinHelper {

    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /** The first reading of the character in lower case without tone, e.g. "zhang"; the character itself when it has none. */
    public static String toPinyin(char c) {
        String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings == null || readings.length == 0) {
            return String.valueOf(c);
        }
        // readings carry the tone as a trailing digit, e.g. "zhang1"
        return readings[0].replaceAll("[0-9]", "").replace("u:", "v");
    }
}
