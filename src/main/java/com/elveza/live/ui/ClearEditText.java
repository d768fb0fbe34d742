/*
 * An EditText that shows a right-hand clear icon only while focused and non-empty, and empties the
 * text when a touch lifts inside the icon's strip. The focus listener and the text watcher both
 * call updateClearIcon. setCompoundDrawables is overridden to remember the last non-null right
 * drawable in clearDrawable, so the icon can be hidden with nulls and shown again later.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 一键清空按钮
 */
public class ClearEditText extends EditText {
    private final String tag = "MyEditText";
    /**
     * Last non-null right drawable passed to setCompoundDrawables. It stays set while the icon is
     * hidden, so updateClearIcon can show it again.
     */
    protected Drawable clearDrawable; // 删除图标
    /**
     * Mirrors focus as reported by the listener; both updateClearIcon and the touch check require
     * it.
     */
    protected boolean focused = false;

    public ClearEditText(Context context) {
        super(context);
        initListeners();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    /**
     * 初始化：隐藏图标，监听焦点变化，添加文本变化监听器
     */
    protected void initListeners() {
        // 先隐藏图标
        setCompoundDrawables(null, null, null, null);
        // 监听焦点，随着焦点变化，显示不同的删除图标
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus hides the icon whatever the text is.
                    ClearEditText.this.setCompoundDrawables(null, null, null, null);
                    focused = false;
                } else {
                    // Set before updateClearIcon, because that method returns without doing
                    // anything unless focused is true.
                    focused = true;
                    updateClearIcon();
                }
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the icon appears with the first character and disappears
                // when the text becomes empty.
                updateClearIcon();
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
     * 监听文本变化，更改删除图标资源
     */
    public void updateClearIcon() {
        // 当EditText获得焦点、文本变化时，均要更新删除图标
        if (focused) {
            if (getText().toString().length() == 0) {
                // 文本为空时隐藏图标
                setCompoundDrawables(null, null, null, null);
            } else {
                // Shows the stored clearDrawable; if none was ever set, this passes null and
                // nothing appears.
                setCompoundDrawables(null, null, clearDrawable, null);
            }
        }
    }

    /**
     * Bounds of the clear icon, taken on the last ACTION_UP and cleared on detach.
     */
    private Rect bounds;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bounds = null;
    }

    /**
     * 点击事件的响应方法，点击删除图标区域后，输入框清空
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            bounds = clearDrawable.getBounds();

            // The hit zone is a strip at the right edge three icon widths wide, compared with the
            // x within the view. E.g. a 40 px icon and width 1000 need x > 880.
            if ((int) event.getX() > (getWidth() - bounds.width() * 3) && focused) {
                setText("");
                // Passed to super as a cancelled gesture, so the lift that cleared the text is not
                // handled as an ordinary tap.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Only a non-null right drawable is stored, so hiding the icon with nulls keeps it for
        // later.
        if (right != null) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

}
