/*
 * An auto-complete text field that shows its right compound drawable as a clear icon only while it
 * has focus and holds text. A release near the right edge empties the text. The overridden
 * setCompoundDrawables remembers the last non-null right drawable in dRight, so passing null hides
 * the icon without losing it.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class ClearAutoCompleteTextView extends AutoCompleteTextView {

    private boolean isFocus = false;

    private Drawable dRight;
    private Rect rBounds;

    public ClearAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initEditText();
    }

    private void initEditText() {
        // Hides all drawables at start, while any non-null right drawable set before this stays
        // stored in dRight.
        setCompoundDrawables(null, null, null, null);

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setCompoundDrawables(null, null, null, null);
                    isFocus = false;
                } else {
                    isFocus = true;
                    setEditTextDrawable();
                }
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs on every text change and on focus gain, and leaves the drawables alone while the field
     * is unfocused.
     */
    public void setEditTextDrawable() {
        if (isFocus) {
            if (getText().toString().length() == 0) {
                setCompoundDrawables(null, null, null, null);
            } else {
                setCompoundDrawables(null, null, dRight, null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The stored right drawable is kept so the icon can return after the view is reattached.
        this.rBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.dRight != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.rBounds = this.dRight.getBounds();
                int x = (int) event.getX();

                // 点击右侧清除图标区域时清空文字
                if (x > this.getWidth() - 3 * this.rBounds.width() && isFocus) {
                    this.setText("");
                    // Turning the release into a cancel makes the superclass handle it as an
                    // aborted gesture rather than a completed tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable does not overwrite dRight.
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
