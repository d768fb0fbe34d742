/*
 * Reports whether the soft keyboard is likely shown by comparing the height offered in each
 * measure pass with the largest height this layout has had. A smaller offered height calls the
 * listener's onKeyboardShown, otherwise onKeyboardHidden, on every measure pass, not only when the
 * state changes.
 */
package com.elveza.emlive.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KeyBoardLayout extends FrameLayout {
    /**
     * Starts at 0 and never shrinks; it is updated from the last laid-out height, not the height
     * being measured.
     */
    private int largestHeight;

    /**
     * 监听键盘变化的对象
     */
    private KeyboardChangedListener mListener;

    public KeyBoardLayout(Context context) {
        super(context);

    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(21)
    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addKeyboardChangedListener(KeyboardChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldHeight = MeasureSpec.getSize(heightMeasureSpec);
        largestHeight = Math.max(largestHeight, this.getHeight());
        // 测量高度小于记录的最大高度时视为键盘弹出
        if (largestHeight > oldHeight) {
            if (mListener != null) {
                mListener.onKeyboardShown();
            }
        } else {
            if (mListener != null) {
                mListener.onKeyboardHidden();
            }
        }
        // The listener runs before the real measurement, so the size it sees through getHeight is
        // still the old one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 键盘变化的侦听接口
     */
    public interface KeyboardChangedListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
