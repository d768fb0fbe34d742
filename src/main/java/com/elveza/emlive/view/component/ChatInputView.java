/*
 * An EditText that reports its current text to a registered listener when the back key is released
 * while the input method is active, before the input method handles the key.
 */
package com.elveza.emlive.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ChatInputView extends EditText {

  private ImeBackListener mOnImeBack;

  public interface ImeBackListener{
    void onImeBack(String content);
  }

  public ChatInputView(Context context){
    super(context);
  }

  public ChatInputView(Context context, AttributeSet attrs){
    super(context, attrs);
  }

  public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr){
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Only the ACTION_UP of BACK triggers the callback, so one press reports once; with no
    // listener the key is just passed on.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
      if (mOnImeBack != null) {
        mOnImeBack.onImeBack(getText().toString());
      }
    }
    // The returned result comes from the superclass's dispatchKeyEvent.
    return super.dispatchKeyEvent(event);
  }

  public void setOnImeBackListener(ImeBackListener listener) {
    mOnImeBack = listener;
  }
}
