/*
 * Six-digit numeric code entry: a numeric EditText with its cursor hidden receives the keystrokes,
 * and each change is moved into a buffer capped at six characters before the EditText is cleared
 * again. Each buffered character is drawn into its own TextView box, so the boxes, not the
 * EditText, show the input. The delete key is caught by a key listener that drops the last
 * buffered character and blanks its box. An InputCompleteListener hears onInputComplete when the
 * buffer reaches six characters and onInputIncomplete after any other change, and the soft
 * keyboard is requested while the view is being constructed.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 文件描述：自定义EditTextView
 */

public class ItemEditTextView extends RelativeLayout {

    private Context context;
    private EditText editText;
    /**
     * Box i always shows buffer character i; boxes past the buffer length are blank.
     */
    private TextView[] itemViews;
    /**
     * Starts at 6 with an empty buffer; the length check in deleteLast keeps that state from
     * deleting anything.
     */
    private int position;//当前光标位置
    private StringBuffer buffer;//当前输入内容
    private String inputString;
    private InputCompleteListener listener;
    public ItemEditTextView(Context context) {
        this(context,null);
    }

    public ItemEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ItemEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buffer = new StringBuffer();
        position = 6;//编辑光标默认一开始在最后
        this.context = context;
        initViews();
    }

    private void initViews() {
        itemViews = new TextView[6];
        View.inflate(context, R.layout.item_edit_text_view, this);
        editText = (EditText) findViewById(R.id.edit_text);
        itemViews[0] = (TextView) findViewById(R.id.item_0);
        itemViews[1] = (TextView) findViewById(R.id.item_1);
        itemViews[2] = (TextView) findViewById(R.id.item_2);
        itemViews[3] = (TextView) findViewById(R.id.item_3);
        itemViews[4] = (TextView) findViewById(R.id.item_4);
        itemViews[5] = (TextView) findViewById(R.id.item_5);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        setupListeners();
        showKeyboard();
    }

    private void showKeyboard() {
        editText.requestFocus();
        // showSoftInput generally only takes effect once the view is attached and focused, so the
        // request is posted to run 200 ms later rather than during construction.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = ((InputMethodManager) editText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE));
                manager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    private void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText("") below fires this watcher again with empty text, and this check
                // turns that nested call into a no-op.
                if (!s.toString().equals("")){
                    if (buffer.length() > 5) {
                        editText.setText("");
                    }else {
                        // Only the remaining room is appended: with buffer "1234" and pasted
                        // "5678", two characters fit, giving "123456" and firing onInputComplete.
                        buffer.append(s, 0, Math.min(s.length(), 6 - buffer.length()));
                        editText.setText("");
                        position = buffer.length();
                        inputString = buffer.toString();
                        if (buffer.length() == 6){
                            if (listener != null) {
                                listener.onInputComplete();
                            }
                        }else {
                            if (listener != null) {
                                listener.onInputIncomplete();
                            }
                        }
                        // Only filled boxes are redrawn here; boxes emptied by a delete are
                        // cleared in deleteLast.
                        for (int i = 0 ; i < buffer.length() ; i++){
                            itemViews[i].setText(buffer.charAt(i) + "");
                        }
                    }
                }
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Acting only on ACTION_DOWN makes one press delete one character, and returning
                // true consumes the event so the EditText does not handle it too.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!deleteLast()) {
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Removes the character before position, blanks the box it occupied and reports
     * onInputIncomplete; returns true only when position was 0, in which case nothing is deleted
     * and position jumps back to 6.
     */
    public boolean deleteLast() {
        boolean isFirstDelete = false;
        if (position == 0) {
            isFirstDelete = true;
            position = 6;
        } else {
            if (buffer.length() > 0) {
                buffer.delete(position - 1, position);
                position--;
                inputString = buffer.toString();
                // After removal the buffer length equals the freed box's index: "123" becomes "12"
                // and box 2 is cleared.
                itemViews[buffer.length()].setText("");
                if (buffer.length() == 6) {
                } else {
                    if (listener != null) {
                        listener.onInputIncomplete();
                    }
                }
            }
        }
        return isFirstDelete;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }


    public interface InputCompleteListener {
        void onInputComplete();

        void onInputIncomplete();
    }

    /**
     * Null until the first character arrives, then mirrors the buffer after each append or delete.
     */
    public String getInputString() {
        return inputString;
    }

    /**
     * The text goes through the watcher, so it is appended to what is already buffered instead of
     * replacing it: on an empty buffer, "123456789" fills "123456" and fires onInputComplete.
     */
    public void setContent(String content) {
        editText.setText(content);
    }
}
