/*
 * An EditText subclass that adds nothing of its own; each of its three constructors only passes
 * its arguments to EditText.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 评论输入框
 */
public class CommentInputView extends EditText {

    public CommentInputView(Context context) {
        super(context);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
