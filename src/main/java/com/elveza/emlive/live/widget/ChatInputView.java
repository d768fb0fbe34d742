/*
 * Keeps an inserted mention span (mAtSpan) as a single unit in an editable text: a caret set
 * inside it is refused, a delete key right after it removes it whole, and a selection that crosses
 * it is shifted by its length. Each check finds the mention again with indexOf on its text, so
 * only its first occurrence counts, while mStartIndex and mEndIndex keep the last accepted
 * selection. setAtPersonSpannable sets both the mention and the whole text, the overridden key,
 * touch, selection and setText methods consult these fields, and the mention is dropped once it is
 * deleted, overwritten or no longer found.
 */
package com.elveza.emlive.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

/**
 * 限制@人和其inputText，不可编辑，也不可选中，直接删掉
 * 其inputText选中后点delete无法删除该段text
 */
public class ChatInputView extends EditText {

    /**
     * Last selection accepted by onSelectionChanged; these bounds can exceed the text after edits,
     * so each user clamps them to the text length first.
     */
    private int mStartIndex, mEndIndex;

    /**
     * Null means no mention, and the overrides then act like a plain EditText.
     */
    private SpannableString mAtSpan;

    public ChatInputView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A delete key press with the caret right after the mention deletes the whole mention in
        // one step.
        boolean b = true;
        //1.预防匹配不到@人
        if (mAtSpan == null || TextUtils.isEmpty(mAtSpan)) {
            b = super.onKeyDown(keyCode, event);
        } else {
            // -1 means edits have removed the mention, so it is forgotten and the key is handled
            // normally.
            int atPersonStartIndex = getText().toString().indexOf(mAtSpan.toString());
            if (atPersonStartIndex == -1) {
                mAtSpan = null;
                b = super.onKeyDown(keyCode, event);
            } else {//2.一次性删除@人和其后inputText
                int atPersonEndIndex;
                // Example: with mention "@abc " (length 5) starting at 0, a collapsed caret at 5
                // and DEL delete 0..5 and put the caret at 0.
                if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == getSelectionEnd() && getSelectionStart() == (atPersonStartIndex + mAtSpan.length())) {
                    atPersonEndIndex = atPersonStartIndex + mAtSpan.length();
                    // mAtSpan is cleared before setText and setSelection so those overrides no
                    // longer guard the range being removed.
                    mAtSpan = null;
                    setText(getText().delete(atPersonStartIndex, atPersonEndIndex));
                    setSelection(atPersonStartIndex);
                } else {//2.1删除@人和其后inputText失败时，直接删除选中的inputText
                    // If the stored selection contains the mention, the whole selection is deleted
                    // with it; otherwise the key goes to EditText. When the stored bounds fail
                    // this check, the key is reported as handled with no effect.
                    if (mAtSpan != null && mStartIndex >= 0 && mEndIndex >= 0 && mStartIndex <= mEndIndex) {
                        mStartIndex = Math.min(getText().length(), mStartIndex);
                        mEndIndex = Math.min(getText().length(), mEndIndex);
                        if (getText().subSequence(mStartIndex, mEndIndex).toString().contains(mAtSpan)) {//2.1.1预防用户在复制粘贴后，用户选中的一段inputText包含了@人
                            mAtSpan = null;
                            int textStartIndex = mStartIndex;
                            // The overridden setText always applies the text.
                            setText(getText().delete(mStartIndex, mEndIndex));
                            // The bounds are refreshed from the selection the new text produced,
                            // and the caret then goes to where the deleted range began.
                            mStartIndex = getSelectionStart();
                            mEndIndex = getSelectionEnd();
                            setSelection(textStartIndex);
                        } else {
                            b = super.onKeyDown(keyCode, event);
                        }
                    }
                }
            }
        }
        return b;
    }

    public void setAtPersonSpannable(SpannableString mAtSpan) {
        this.mAtSpan = mAtSpan;
        setText(this.mAtSpan);
        // The stored bounds become a collapsed selection at the resulting caret.
        mStartIndex = mEndIndex = getSelectionStart();
    }

    public void removeSpannable() {
        // Forgets the mention without touching the text.
        mAtSpan = null;
    }

//限制@人不可点或选中
//限制@人和其inputText不可编辑
    @Override
    public void setSelection(int start) {
        if (mAtSpan == null || TextUtils.isEmpty(mAtSpan)) {
            super.setSelection(start);
        } else if ((start > getText().toString().indexOf(mAtSpan.toString()) && start < getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length())) {
            return;
        } else {
            super.setSelection(start);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The caret from before the touch is saved so that a tap landing inside the mention can be
        // undone after EditText has moved the caret.
        int interceptSelectionStartIndex = getSelectionStart();
        boolean b = super.onTouchEvent(event);
        int realSelectionStartIndex = getSelectionStart();
        if (mAtSpan != null && (realSelectionStartIndex > getText().toString().indexOf(mAtSpan.toString()) && realSelectionStartIndex < getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length()))
            setSelection(interceptSelectionStartIndex);
        return b;
    }

//限制@人和其inputText不可编辑，也不可选中
//1.句尾追加inputText，selectView置于追加端尾
//2.选中@人和其inputText，selectView弹回compose左端
//3.选中linkPersonText，selectView范围同选区范围
//4.拖动扩展选区
    @Override
    protected void onSelectionChanged(int mSelStart, int mSelEnd) {
        //一次性选中@人和其后inputText
        if (mStartIndex >= 0 && mEndIndex >= 0 && mStartIndex <= mEndIndex) {
            //防下标越界
            if (mAtSpan != null) {
                // Clamped so that the stored bounds never pass the text length.
                mStartIndex = Math.min(getText().length(), mStartIndex);
                mEndIndex = Math.min(getText().length(), mEndIndex);
            }

            //情况1，1.1
            //1.1 mStartIndex, mSelStart落点在span内
            //情况1，1.2
            //1.2 mStartIndex, mSelStart落点span两侧
            if (mAtSpan != null && mStartIndex != mSelStart && isSelectionInSpannable(mSelStart)) {
                // The new start lies inside the mention: a start that moved left has the mention's
                // length subtracted (not below 0), and one that moved right while the selection
                // stays longer than the mention has it added. Example: mention at 2..7, stored
                // 8..8, new start 4 gives start 3, selection 3..8.
                if (mStartIndex > mSelStart) {
                    mStartIndex = Math.max(0, mStartIndex - mAtSpan.length());
                }
                if (mStartIndex < mSelStart && mStartIndex + mAtSpan.length() < mEndIndex) {
                    mStartIndex += mAtSpan.length();
                }
                // The shifted start is kept at 0 or above. If an index still falls outside the
                // text, the exception is caught and the selection is left as it was.
                try {
                    setSelection(mStartIndex, mEndIndex);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // The return keeps the intermediate position from being stored or passed to
                // EditText; the setSelection call above enters this method again with the adjusted
                // range.
                return;
            }
            //情况2，2.1
            //2.1 mEndIndex, mSelEnd落点在span内
            //情况2，2.2
            //2.2 mEndIndex, mSelEnd落点span两侧
            if (mAtSpan != null && mEndIndex != mSelEnd && isSelectionInSpannable(mSelEnd)) {
                // The same rule for the end: an end that moved right into the mention gains its
                // length, and one that moved left loses it while staying past the start. Example:
                // mention at 2..7, stored 1..1, new end 4 gives end 6.
                if (mEndIndex < mSelEnd) {
                    mEndIndex += mAtSpan.length();
                }
                if (mEndIndex > mSelEnd && mEndIndex - mAtSpan.length() > mStartIndex) {
                    mEndIndex -= mAtSpan.length();
                }
                try {
                    setSelection(mStartIndex, mEndIndex);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return;
            }
            // A selection that needs no adjustment becomes the new stored bounds before EditText
            // is notified.
            mStartIndex = mSelStart;
            mEndIndex = mSelEnd;
            super.onSelectionChanged(mSelStart, mSelEnd);
        }
    }

    /**
     * True only for positions strictly inside the mention's first occurrence; its two edges count
     * as outside.
     */
    private boolean isSelectionInSpannable(int selectionIndex) {
        int startIndex = -1;
        if (mAtSpan != null) {
            startIndex = getText().toString().indexOf(mAtSpan.toString());
        }

        if (startIndex != -1 && (selectionIndex > startIndex && selectionIndex < getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length())) {
            return true;
        }
        return false;
    }

    //复制粘贴后，selectView置于追加端尾
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        //一次性选中@人和其后inputText
        if (mStartIndex >= 0 && mEndIndex >= 0 && mStartIndex <= mEndIndex) {
            //防下标越界
            if (mAtSpan != null) {
                // Clamped because subSequence below would throw on bounds past the old text's
                // length.
                mStartIndex = Math.min(getText().length(), mStartIndex);
                mEndIndex = Math.min(getText().length(), mEndIndex);
            }

            //3.防用户在复制粘贴后，用户选中的一段inputText包含了@人
            if (mAtSpan != null) {
                // Checked against the old text before it is replaced: a stored selection that
                // covers the mention means the mention is being overwritten, so it is dropped and
                // the new text is not guarded.
                if (getText().subSequence(mStartIndex, mEndIndex).toString().contains(mAtSpan)) {
                    mAtSpan = null;
                }
            }

        }
        // The requested text is always applied.
        super.setText(text, type);
    }
}
