package com.elveza.modulebase.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

/**
 * 文本显示：把带 HTML 标记的文字（如 &lt;font color&gt;、&lt;br&gt;）转成可显示的样式文字
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * An empty or null text gives "".
     */
    public static CharSequence formatText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text);
    }
}
