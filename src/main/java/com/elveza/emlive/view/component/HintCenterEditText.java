/*
 * Centres the hint text of an edit field by putting spaces before it, based on the field's width
 * each time its size changes. The hint is always taken from the live title string resource, so any
 * hint set in the layout is replaced.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;

//居中显示hint

public class HintCenterEditText extends EditText {
    private final String TAG = getClass().getSimpleName();

    public HintCenterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HintCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintCenterEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        String hint = getContext().getString(R.string.live_title_hint);
        float spaceWidth = getPaint().measureText(" ");
        float hintWidth = getPaint().measureText(hint);
        // For example, a width of 300 with 20 padding on each side and a 100-wide hint leaves 160;
        // with 5-wide spaces that gives ceil(160 / 2 / 5) = 16 leading spaces.
        float diffWidth = w - getPaddingLeft() - getPaddingRight() - hintWidth;
        // No spaces are added when the hint already fills or overflows the space between the
        // paddings.
        int spaceCount = diffWidth > 0 ? (int) Math.ceil(diffWidth / 2 / spaceWidth) : 0;

        String s;
        if (spaceCount > 0) {
            s = prependStringWithRepeatedChars(hint, ' ', spaceCount);
        } else {
            s = hint;
        }

        setHint(s);
    }

    //给指定的字符串首部添加若干个相同的字符
    private String prependStringWithRepeatedChars(String str, char c, int count) {
        // Builds the run of count copies of c, then returns it joined in front of str; a count of
        // zero returns str unchanged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        LogUtil.i(TAG, "@Alex the hint final is" + sb.toString() + str);
        return sb.toString() + str;

    }
}
