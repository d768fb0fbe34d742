/*
 * Lets a host enter a guess-game title and choose a duration, then hands both to a listener when
 * confirmed. The text watcher cuts the title to 20 characters and keeps the caret in range. Each
 * change to the text or to the duration group reruns updateBtnState, which styles and enables the
 * confirm button. On dismiss the title, duration group and duration are reset, so a shown-again
 * instance starts from blank input with the default duration.
 */
package com.elveza.modulelive.guessgame.widget;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.live.ui.DialogUtil;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.modulelive.R;

public class GuessGamePublishDialog extends GuessGameBaseDialog implements View.OnClickListener, CheckBoxGroup.OnGuessGameDurationListener {

    /**
     * Titles longer than this are cut back to exactly this many characters by the watcher set up
     * in initView.
     */
    private static final int MAX_TITLE_LENGTH = 20;

    /**
     * Duration used before any choice is made and restored on each dismiss; being above zero, it
     * lets confirm enable as soon as a title is typed.
     */
    private static final int DEFAULT_GAME_DURATION = 3;

    private ImageView mGameCloseBtn;
    private TextView mGameState;
    private Button mCancelBtn;
    private Button mSureBtn;

    private EditText mGameTitleEdit;
    private OnGuessGameActionListener mGameActionListener;

    /**
     * Holds the duration reported by the group, or -1 after onNoneDurationClick, which keeps
     * confirm disabled.
     */
    private int mDuration = DEFAULT_GAME_DURATION;
    private CheckBoxGroup mGuessGameDurationCB;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_guess_game_publisher;
    }

    @Override
    protected void findView(View view) {
        mGameCloseBtn = (ImageView) view.findViewById(R.id.game_close_btn);
        mGuessGameDurationCB = (CheckBoxGroup) view.findViewById(R.id.guess_game_duration_cb);

        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        mSureBtn = (Button) view.findViewById(R.id.btn_sure);
        mGameTitleEdit = (EditText) view.findViewById(R.id.edit_subject);
        mGameState = (TextView) view.findViewById(R.id.guess_game_state);
        mGameState.setText(R.string.guess_game);
    }

    @Override
    protected void initView() {
        mGuessGameDurationCB.setOnGuessGameDurationListener(this);

        mCancelBtn.setOnClickListener(this);
        mCancelBtn.setOnTouchListener(this);
        mSureBtn.setOnClickListener(this);
        mSureBtn.setOnTouchListener(this);
        mGameCloseBtn.setOnClickListener(this);

        mGameTitleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over-long input, typed or pasted, triggers a hint and is cut to the first
                // MAX_TITLE_LENGTH characters, keeping the caret where it was if it still fits.
                if (s.length() > MAX_TITLE_LENGTH) {
                    Editable editable = mGameTitleEdit.getText();
                    DialogUtil.showMessage(R.string.subject_too_long);
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, MAX_TITLE_LENGTH);
                    // setText runs this watcher again with exactly 20 characters, so the nested
                    // call skips truncation and cannot loop.
                    mGameTitleEdit.setText(newStr);
                    editable = mGameTitleEdit.getText();
                    int newLen = editable.length();
                    // Example: pasting 5 characters at the end of an 18-character title gives 23;
                    // the saved end 23 exceeds the new length 20, so the caret goes to 20.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
                updateBtnState();
                super.onTextChanged(s, start, before, count);
            }
        });
    }

    @Override
    public void onGuessGameDurationClick(int duration) {
        mDuration = duration;
        updateBtnState();
    }

    @Override
    public void onNoneDurationClick() {
        mDuration = -1;
        updateBtnState();
    }

    /**
     * Confirm is enabled only with at least one title character and a duration above zero; spaces
     * count as characters here, so onClick checks the trimmed title again.
     */
    private void updateBtnState() {
        if (mGameTitleEdit.getText().length() > 0 && mDuration > 0) {
            mSureBtn.setBackgroundResource(R.drawable.img_game_ok);
            mSureBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.game_text));
            mSureBtn.setEnabled(true);
        } else {
            mSureBtn.setBackgroundResource(R.drawable.img_game_cancel);
            mSureBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.game_text_gray));
            mSureBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden for every click before the button is told apart.
        KeyboardUtil.hideSoftInput(mGameTitleEdit);
        if (v.getId() == R.id.btn_cancel || v.getId() == R.id.game_close_btn) {
            dismiss();
        } else if (v.getId() == R.id.btn_sure) {
            String title = mGameTitleEdit.getText().toString();
            // With no listener set, or a title of only spaces, a hint is shown and the dialog
            // stays open; otherwise the untrimmed title is published.
            if (mGameActionListener == null || TextUtils.isEmpty(title.trim())) {
                DialogUtil.showMessage(getContext().getString(R.string.empty_subject_tips));
            } else {
                mGameActionListener.onPublishGame(title, mDuration);
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mGameTitleEdit.setText("");
        mGuessGameDurationCB.clear();
        mDuration = DEFAULT_GAME_DURATION;
        updateBtnState();
    }

    public void setOnGuessGameActionListener(OnGuessGameActionListener onGuessGameActionListener) {
        mGameActionListener = onGuessGameActionListener;
    }

    /**
     * Receives the title and the selected duration when the host confirms.
     */
    public interface OnGuessGameActionListener {
        void onPublishGame(String title, int duration);
    }

}
