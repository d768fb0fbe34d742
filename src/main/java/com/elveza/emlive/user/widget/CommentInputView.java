/*
 * Subclasses EditText with only the three standard view constructors, each passing straight to the
 * parent, so it behaves exactly like an EditText.
 */
package com.elveza.emlive.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CommentInputView extends EditText{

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
