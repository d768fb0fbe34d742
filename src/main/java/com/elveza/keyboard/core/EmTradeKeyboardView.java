/*
 * Draws a KeyboardLayout2 as a custom view and turns taps into key actions. setKeyboard stores the
 * layout, onMeasure sizes the view from it, and onDraw paints each key's background and then its
 * label or, lacking one, its icon. onTouchEvent marks the key under the finger as pressed on down.
 * On up, it sends the key to the subclass's KeyboardActionListener only if the finger is still
 * over that same enabled key. The pressed flag lives on the key object itself, so drawing and
 * touch share it through the layout.
 */
package com.elveza.keyboard.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/**
 * Draws the keys of a KeyboardLayout2 and hands each key touched to the subclass's
 * KeyboardActionListener.
 */
public abstract class EmTradeKeyboardView extends View implements View.OnClickListener {

    protected Window window;
    protected View decorView;
    protected View contentView;
    private KeyboardLayout2 mKeyboard;
    private boolean mShifted;
    private KeyboardLayout2.KeyboardKey mPressedKey;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mBounds = new Rect();

    /**
     * Within this view only onKey is called; the swipe and text callbacks are left to subclasses
     * or other callers.
     */
    public interface KeyboardActionListener {
        void swipeLeft();

        void swipeRight();

        void swipeUp();

        void swipeDown();

        void onText(CharSequence text);

        void onKey(KeyboardLayout2.KeyboardKey key, int primaryCode, int[] keyCodes);
    }

    public EmTradeKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmTradeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    /**
     * Asked on every release over a key, so it must return a listener whenever a layout is set.
     */
    public abstract KeyboardActionListener getKeyboardActionListener();

    public KeyboardLayout2 getKeyboard() {
        return mKeyboard;
    }

    /**
     * Forgets the pressed key, so a release after the swap fires nothing, and remeasures because
     * the view's size comes from the layout.
     */
    public void setKeyboard(KeyboardLayout2 keyboard) {
        mKeyboard = keyboard;
        mPressedKey = null;
        requestLayout();
        invalidate();
    }

    public boolean isShifted() {
        return mShifted;
    }

    public void setShifted(boolean shifted) {
        mShifted = shifted;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize keeps the layout's width and height unless the parent's spec caps or fixes
        // them.
        setMeasuredDimension(resolveSize(mKeyboard.getWidth(), widthMeasureSpec),
                resolveSize(mKeyboard.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboard == null || mKeyboard.getKeys() == null) {
            return;
        }
        for (KeyboardLayout2.KeyboardKey key : mKeyboard.getKeys()) {
            mBounds.set(key.x, key.y, key.x + key.width, key.y + key.height);
            if (key.background != null) {
                key.background.setState(key.getDrawableState());
                key.background.setBounds(mBounds);
                key.background.draw(canvas);
            }
            if (key.label != null) {
                String label = key.label.toString();
                // Shift upper-cases only one-character labels; longer labels keep their case.
                if (mShifted && label.length() == 1) {
                    label = label.toUpperCase();
                }
                // Centers the text vertically: with ascent -14 and descent 4, the baseline sits 5
                // pixels below the key's center.
                float y = mBounds.exactCenterY() - (mPaint.descent() + mPaint.ascent()) / 2;
                canvas.drawText(label, mBounds.exactCenterX(), y, mPaint);
            } else if (key.icon != null) {
                Drawable icon = key.icon;
                int left = key.x + (key.width - icon.getIntrinsicWidth()) / 2;
                int top = key.y + (key.height - icon.getIntrinsicHeight()) / 2;
                icon.setBounds(left, top, left + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mKeyboard == null || mKeyboard.getKeys() == null) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Move and other actions are consumed without changing the pressed key.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedKey = findKey(x, y);
                if (mPressedKey != null) {
                    mPressedKey.pressed = true;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                KeyboardLayout2.KeyboardKey key = mPressedKey;
                mPressedKey = null;
                if (key != null) {
                    key.pressed = false;
                    invalidate();
                    // Sliding off the key before release cancels it; codes[0] is passed as the
                    // primary code.
                    if (key.enabled && key == findKey(x, y) && key.codes != null && key.codes.length > 0) {
                        getKeyboardActionListener().onKey(key, key.codes[0], key.codes);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPressedKey != null) {
                    mPressedKey.pressed = false;
                    mPressedKey = null;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Returns the first key in layout order whose isInside accepts the point, so where keys
     * overlap the earlier one wins.
     */
    private KeyboardLayout2.KeyboardKey findKey(int x, int y) {
        for (KeyboardLayout2.KeyboardKey key : mKeyboard.getKeys()) {
            if (key.isInside(x, y)) {
                return key;
            }
        }
        return null;
    }
}
