package com.elveza.live.ui.input;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text input that also takes spans: a mention of a person and a label, each kept at the start
 * of the text, where a new one replaces the one before; labels can also go anywhere in the text.
 */
public class ChatInputView extends EditText {

  private CharSequence mAtPerson;
  private CharSequence mLabel;

  public ChatInputView(Context context) {
    super(context);
  }

  public ChatInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** Puts the mention at the start, in place of the mention there before. */
  public void setAtPersonSpannable(CharSequence atPerson) {
    replaceAtStart(mAtPerson, atPerson);
    mAtPerson = atPerson;
  }

  /** Puts the label at the start, in place of the label there before. */
  public void setLabelSpannable(CharSequence label) {
    replaceAtStart(mLabel, label);
    mLabel = label;
  }

  public void insertLabel(int index, CharSequence label) {
    getText().insert(index, label);
  }

  public void appendLabel(CharSequence label) {
    getText().append(label);
  }

  /** Clears the text with its mention and label. */
  public void resetInput() {
    mAtPerson = null;
    mLabel = null;
    setText("");
  }

  private void replaceAtStart(CharSequence old, CharSequence replacement) {
    Editable text = getText();
    int start = old != null ? text.toString().indexOf(old.toString()) : -1;
    if (start >= 0) {
      text.delete(start, start + old.length());
    }
    text.insert(0, replacement);
  }
}
