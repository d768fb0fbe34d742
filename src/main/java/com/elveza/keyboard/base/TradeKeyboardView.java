/*
 * A keyboard view bound to one EditText: getKeyboardActionListener returns a listener whose onKey
 * and onText edit that field's Editable at the cursor, switch between the letter and symbol
 * layouts, toggle shift, or forward modifier key codes to an external Handler. setEditText must
 * come before setMaxLength, and key input is ignored until it is called. The maximum length
 * reaches inserts through the InputFilter that setMaxLength installs. The dialog is closed when
 * the view or its window stops being visible, when the view is detached, and by the -3 and -7
 * keys.
 */
package com.elveza.keyboard.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.keyboard.R;
import com.elveza.keyboard.core.EmTradeKeyboardView;
import com.elveza.keyboard.core.KeyboardLayout2;

public class TradeKeyboardView extends EmTradeKeyboardView {

    /**
     * Read and written only by toggleKeyboard: when it is false on a switch to the symbol layout,
     * it becomes true and shift is turned on.
     */
    private boolean shiftPending = true;
    //编辑框
    protected EditText editText;
    //字母键盘
    protected KeyboardLayout2 letterKeyboard;
    //特殊符号键盘
    protected KeyboardLayout2 symbolKeyboard;
    //编辑框最大长度
    protected int maxLength = Integer.MAX_VALUE;
    //标记
    protected int flag = -1;
    //父键盘数据
    protected KeyboardData.KeyboardEntity entity = null;
    /**
     * Receives modifier key codes from onKey as the message what value; while it is null, modifier
     * keys go through the normal switch.
     */
    protected Handler handler;
    private KeyboardHolder.KeyboardListener listener = null;
    //外部设置的view
    private LinearLayout noCoverView;
    private Dialog dialog;

    public TradeKeyboardView(Context context) {
        super(context, null);
    }

    public TradeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Casts the context to Activity, so the view must be built with an Activity context; the
        // window, decor view and content view are stored in inherited fields on each attach.
        window = ((Activity) getContext()).getWindow();
        decorView = window.getDecorView();
        contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        Log.d("TradeKeyboardView", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing the dialog here keeps it from outliving the view.
        dismissDialog();
        Log.d("TradeKeyboardView", "onDetachedFromWindow");
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, that is INVISIBLE or GONE, closes the dialog.
        if (visibility != VISIBLE)
            dismissDialog();
        Log.d("TradeKeyboardView", "is keyboard view show:" + visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE) {
            dismissDialog();
            Log.d("TradeKeyboardView", "onWindowVisibilityChanged");
        }
    }

    /**
     * 设置键盘实体
     *
     * @param entity 实体
     */
    public void setEntity(KeyboardData.KeyboardEntity entity) {
        this.entity = entity;
    }

    /**
     * 编辑框
     *
     * @param editText
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
        // 禁止长按菜单，禁止长按事件
        this.editText.setLongClickable(false);
        this.editText.setCursorVisible(true);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Replaces every existing filter on the field with a single LengthFilter, so editText must
        // already be set; inserts from insertText and onText are then trimmed wherever they would
        // pass maxLength.
        this.editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public EditText getEditText() {
        return editText;
    }


    public int getFlag() {
        return flag;
    }


    public int getMaxLength() {
        return maxLength;
    }


    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * @return 键盘所在的父布局
     */
    public ViewGroup getKeyboardContent() {
        // Returns null when the view has no parent; a parent that is not a ViewGroup throws
        // ClassCastException.
        ViewGroup contentView = (ViewGroup) getParent();
        return contentView;
    }


    /**
     * 主键盘布局id
     */
    public int getMainKeyboardLayout() {
        // Throws NullPointerException until setEntity has been given a non-null entity.
        return entity.getLayoutId();
    }

    /**
     * 副键盘布局id
     */
    public int getSubKeyboardLayout() {
        return R.xml.trade_full_keyboard_symbol;
    }


    /**
     * 设置不被键盘覆盖的view
     *
     * @param nocover
     */

    public void setNoCoverView(LinearLayout nocover) {
        this.noCoverView = nocover;
    }

    public void setListener(KeyboardHolder.KeyboardListener listener) {
        this.listener = listener;
    }


    /**
     * 处理不同按键监听
     */
    public EmTradeKeyboardView.KeyboardActionListener getKeyboardActionListener() {
        // A new adapter is built on each call; the swipe overrides only call through to the
        // adapter.
        return new KeyboardActionAdapter() {
            @Override
            public void swipeLeft() {
                super.swipeLeft();
            }

            @Override
            public void swipeRight() {
                super.swipeRight();
            }

            @Override
            public void swipeUp() {
                super.swipeUp();
            }

            @Override
            public void swipeDown() {
                super.swipeDown();
            }

            @Override
            public void onText(CharSequence text) {
                if (editText == null)
                    return;
                // Text goes in at the selection start, and a selected range is kept rather than
                // replaced.
                int start = editText.getSelectionStart();
                editText.getText().insert(start, text);
            }


            @Override
            public void onKey(KeyboardLayout2.KeyboardKey key, int primaryCode, int[] keyCodes) {


                if (editText == null)
                    return;
                int start = editText.getSelectionStart();
                // A modifier key sends its own code as the message what, so -6 is sent as what -6,
                // and it skips every case below; with no handler set, it falls through to the
                // switch like any other key.
                if (key.modifier && handler != null) {
                    handler.sendEmptyMessage(primaryCode);
                    return;
                }

                switch (primaryCode) {
                    case -2: {
                        toggleKeyboard();
                    }
                    break;
                    case -3: {
                        dismissDialog();
                    }
                    break;
                    case -4: {
                        // Removes the single character before the selection start; at position 0
                        // nothing comes before it, so nothing is deleted.
                        if (start > 0)
                            editText.getText().delete(start - 1, start);
                    }
                    break;
                    case -6: {
                        // Flips the shift state, which the default branch reads to uppercase the
                        // next letters.
                        if (!isShifted()) {
                            setShifted(true);
                        } else {
                            setShifted(false);
                        }
                    }
                    break;
                    // Codes -13 to -18 insert fixed digit prefixes at the cursor; for example, -15
                    // turns an empty field into 600, and -13 inserts only two digits.
                    case -18:
                        //创业板推荐代码
                        insertText(start, "300");

                        break;
                    case -17:

                        //中小板推荐代码
                        insertText(start, "002");
                        break;
                    case -16:
                        //上证推荐代码
                        insertText(start, "601");
                        break;
                    case -15:

                        //上证推荐代码
                        insertText(start, "600");
                        break;
                    case -14:

                        //深证推荐代码
                        insertText(start, "000");
                        break;
                    case -13:

                        //深证推荐代码
                        insertText(start, "00");
                        break;
                    case -7: {
                        // Shows the system soft keyboard for the same field, then closes the
                        // dialog if it is showing.
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText, 0);
                        if (isDialogShowing()) {
                            dismissDialog();
                        }
                    }

                    break;
                    default:
                        //大写状态下转为大写字母
                        if (isShifted())
                            primaryCode = Character.toUpperCase(primaryCode);
                        // The cast to char keeps only the low 16 bits of the code.
                        insertText(start, (char) primaryCode + "");

                }
            }
        };
    }

    //插入文字
    private void insertText(int position, String text) {
        editText.getText().insert(position, text);
    }

    private void toggleKeyboard() {
        // Compares by reference: only the symbolKeyboard instance itself switches back to
        // letterKeyboard, and any other current keyboard switches to symbolKeyboard.
        if (getKeyboard() == symbolKeyboard) {
            setKeyboard(letterKeyboard);
        } else {
            setKeyboard(symbolKeyboard);
            if (!shiftPending) {
                shiftPending = true;
                setShifted(true);
            }
        }
    }


    public void dismissDialog() {
        // Acts only on a dialog that exists and is showing, so repeated calls from the visibility
        // and detach callbacks do nothing once it is closed.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isDialogShowing() {
        if (dialog != null && dialog.isShowing())
            return true;
        return false;
    }
}
