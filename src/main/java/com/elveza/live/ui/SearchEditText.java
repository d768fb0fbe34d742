/*
 * A single-line field whose keyboard shows a search key. Every constructor reaches the
 * three-argument one, which installs the editor-action handler. A search action or an Enter
 * key-down runs performSearch, which trims the text and either prompts through ToastUtil when
 * nothing remains or hands the keyword to the listener.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An edit text with the search action on its keyboard. The search key (or enter) hands the trimmed
 * keyword to the listener; an empty keyword asks the user for input instead.
 */
public class SearchEditText extends EditText {

  private OnSearchClickListener mSearchClickListener;

  public SearchEditText(Context context) {
    this(context, null);
  }

  public SearchEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setSingleLine(true);
    setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only key-down counts, so a single Enter press does not search twice on down and up.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
          performSearch();
          // True consumes the action, so the keyboard does not also handle it.
          return true;
        }
        return false;
      }
    });
  }

  public void setSearchClickListener(OnSearchClickListener listener) {
    mSearchClickListener = listener;
  }

  private void performSearch() {
    // Input of only spaces trims to an empty string and leads to the prompt rather than the
    // listener.
    String keyword = getText() == null ? "" : getText().toString().trim();
    if (TextUtils.isEmpty(keyword)) {
      ToastUtil.show(R.string.search_null_input);
      return;
    }
    if (mSearchClickListener != null) {
      mSearchClickListener.onSearchClick(keyword);
    }
  }

  public interface OnSearchClickListener {
    void onSearchClick(String keyword);
  }
}
