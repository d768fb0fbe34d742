/*
 * Provides a live-room chat bar that switches between a row of function buttons and a text input
 * for sending chat or bullet-comment ("danmu") messages. The send button and the keyboard's send
 * action both go through onSendClicked, which hands trimmed text to the MsgListener. The danmu
 * switch decides which callback is used and which length limit the text watcher enforces. Muting
 * through setGaged blocks sending with a toast. The host drives the slide in and out animations,
 * landscape and portrait placement, and horizontal shifting of the buttons.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.ImRoomManager;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ChatLayout.class.getSimpleName();

    /**
     * Character limit for normal chat text; the watcher applies it when the danmu switch is off.
     */
    private static final int MAX_INPUT_LENGTH = 50;
    /**
     * Character limit used while the danmu switch is on.
     */
    private static final int MAX_DANMU_LENGTH = 30;
    /**
     * Duration in milliseconds of both slide animations.
     */
    private static final long SHOW_DURATION = 100;

    private ViewGroup mChatFunctionLayout;
    private ViewGroup mChatInputLayout;
    private ChatInputView mChatInputView;
    private MsgView mSendBtn;
    private SwitchButton mDanmuSwitch;
    private ImageButton mToChatBtn;
    private LinearLayout mChatFunctionButtonsLayout;

    private float mDensity;
    /**
     * Kept in step with showFunctionLayout and showInputLayout only; the to-chat click handler
     * changes visibility without updating it.
     */
    private boolean mIsFunctionLayoutShown = true;
    /**
     * When true, both send paths show a "gaged" toast instead of sending.
     */
    private boolean mIsGaged = false;
    /**
     * Resting translationY, read at the end of init; both slide animations start or end here.
     */
    private float mTranslationY;

    private MsgListener mSendMsgListener;
    /**
     * Buttons added through addFunctionBtn, plus mToChatBtn, are what getClearAnimators and
     * setTranslate move.
     */
    private List<View> mFunctionBtns = new ArrayList<>();

    public interface MsgListener {
        void onShowTextMsg();

        void onSendTextMsg(String text);

        void onSendDanmuMsg(String text);

        void onClickSwitch();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public ChatLayout(Context context) {
        super(context);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setGaged(boolean iSG) {
        mIsGaged = iSG;
    }

    // 添加功能按键
    public void addFunctionBtn(View view) {
        // Each button gets an 8 dp left margin converted with the screen density; for example, at
        // density 3.0 that is 24 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (8 * mDensity), 0, 0, 0);
        mChatFunctionButtonsLayout.addView(view, params);
        // Also tracked here so the horizontal move helpers shift it with the other buttons.
        mFunctionBtns.add(view);
    }

    public void setMsgListener(MsgListener msgListener) {
        mSendMsgListener = msgListener;
    }

    public void showFunctionLayout() {
        mChatFunctionLayout.setVisibility(VISIBLE);
        mChatInputLayout.setVisibility(GONE);
        mIsFunctionLayoutShown = true;
    }

    public void showInputLayout() {
        mChatFunctionLayout.setVisibility(GONE);
        mChatInputLayout.setVisibility(VISIBLE);
        mIsFunctionLayoutShown = false;
    }

    public boolean isInputLayoutShown() {
        return !mIsFunctionLayoutShown;
    }

    /**
     * Slides up from one full height below the resting position; if the view has not been laid
     * out, getHeight is 0 and nothing visibly moves.
     */
    public void animateToShow() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY",
                mTranslationY + getHeight(), mTranslationY);
        anim.setDuration(SHOW_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Raised above its siblings only after the slide ends, so it stays under them
                // while it moves in.
                bringToFront();
            }
        });
        anim.start();
    }

    /**
     * Slides down by its own height from the resting position, then calls the listener once the
     * animation ends.
     */
    public void animateToHide(@NonNull final OnDismissListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY",
                mTranslationY, mTranslationY + getHeight());
        anim.setDuration(SHOW_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onDismiss();
            }
        });
        anim.start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The hint shows the current mode; the length limit follows the switch on the next text
        // change and does not cut existing text.
        if (isChecked) {
            mChatInputView.setHint(R.string.sending_danmu);
        } else {
            mChatInputView.setHint(R.string.sending_msg);
        }
        if (mSendMsgListener != null) {
            mSendMsgListener.onClickSwitch();
        }
    }

    // 横屏时候修改弹幕布局
    public void setInLandMode() {
        // The layout params type requires mToChatBtn to be a child of a RelativeLayout in the
        // inflated layout; -1 is RelativeLayout.TRUE for rules without an anchor.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // In landscape the to-chat button sits to the left of the function button row, with an 8
        // dp bottom margin.
        lp.addRule(RelativeLayout.LEFT_OF, mChatFunctionButtonsLayout.getId());
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp.setMargins(0, 0, 0, DensityUtil.dpToPx(8.0F));
        mToChatBtn.setLayoutParams(lp);
        mToChatBtn.requestLayout();
    }

    // 竖屏时候修改布局
    public void setInPortMode() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // In portrait the button is pinned to the parent's left edge, with 8 dp left and bottom
        // margins.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp.setMargins(DensityUtil.dpToPx(8.0F), 0, 0, DensityUtil.dpToPx(8.0F));
        mToChatBtn.setLayoutParams(lp);
        mToChatBtn.requestLayout();
    }

    /**
     * Returns animators that have not been started, one for mToChatBtn and one per added button,
     * all tweening translationX from start to end; the caller runs them.
     */
    public List<Animator> getClearAnimators(float start, float end) {
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(mToChatBtn, "translationX", start, end));
        for (View view : mFunctionBtns) {
            animators.add(ObjectAnimator.ofFloat(view, "translationX", start, end));
        }
        return animators;
    }

    /**
     * Moves the buttons at once by adding delta to their current x, so repeated calls add up.
     */
    public void setTranslate(float delta) {
        mToChatBtn.setX(mToChatBtn.getX() + delta);
        for (View view : mFunctionBtns) {
            view.setX(view.getX() + delta);
        }
    }

    // 判断触摸行为是否聚焦在此View
    public boolean isChatLayoutFocus(MotionEvent event) {
        // Compares the event's getX and getY with the view's on-screen rectangle; the strict
        // comparisons leave out points on the edges. For example, at screen position (0, 1000)
        // with a height of 120, only y values between 1000 and 1120 (exclusive) count.
        int[] location = {0, 0};
        getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + getHeight();
        int right = left + getWidth();
        return event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom;
    }

    private void init() {
        // The view references in initViews only exist after this inflation, so the order matters.
        inflate(getContext(), R.layout.view_live_chat, this);
        mDensity = getContext().getResources().getDisplayMetrics().density;

        initViews();

        // 点击"发弹幕"按钮事件
        mToChatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSendMsgListener != null) {
                    mSendMsgListener.onShowTextMsg();
                }

                // Hides the function row with INVISIBLE, not GONE, and does not update
                // mIsFunctionLayoutShown.
                mChatFunctionLayout.setVisibility(INVISIBLE);
                mChatInputLayout.setVisibility(VISIBLE);
                // Focus has to be on the input before showSoftInput, or the keyboard has no
                // target.
                mChatInputView.requestFocus();
                showKeyboard();
            }
        });

        // 监听输入字数
        mChatInputView.addTextChangedListener(mWatcher);

        // 监听键盘"发送"响应事件
        mChatInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mIsGaged) {
                        ToastUtil.showToast(R.string.you_be_gaged);
                    } else {
                        onSendClicked();
                    }
                    return true;
                }
                return false;
            }
        });

        // 点击"发送"按钮事件
        mSendBtn.setEnabled(false);
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsGaged) {
                    ToastUtil.showToast(R.string.you_be_gaged);
                } else {
                    onSendClicked();
                }
            }
        });

        // Read after the View constructors have applied any translationY from attributes.
        mTranslationY = getTranslationY();
    }

    private void onSendClicked() {
        // Without a listener, nothing is sent and the input keeps its text.
        if (mSendMsgListener != null) {
            Editable editable = mChatInputView.getEditableText();
            String text = editable.toString().trim();
            // This exact input, after trimming, shows the IM room connection state in a toast and
            // is cleared instead of being sent.
            if ("7777777777".equals(text)) {
                ToastUtil.showToast("当前socket连接状态:" + (ImRoomManager.isConnected() ? "已连接" : "未连接"));
                editable.clear();
                return;
            }
            // Text made only of whitespace trims to empty; the toast is shown and the input is
            // still cleared below, which makes the watcher turn the button gray again.
            if (text.length() == 0) {
                ToastUtil.showToast(R.string.can_not_send_empty_message);
                mSendBtn.setEnabled(false);
            } else {
                // The switch state at send time decides whether the listener gets a danmu or a
                // normal text message.
                if (mDanmuSwitch.isChecked()) {
                    mSendMsgListener.onSendDanmuMsg(text);
                } else {
                    mSendMsgListener.onSendTextMsg(text);
                }
            }

            editable.clear();
        }
    }

    private void initViews() {
        mChatFunctionLayout = (ViewGroup) findViewById(R.id.live_function_layout);
        mToChatBtn = (ImageButton) findViewById(R.id.live_to_chat_btn);
        mChatFunctionButtonsLayout = (LinearLayout) findViewById(R.id.live_function_btn_layout);

        mChatInputLayout = (ViewGroup) findViewById(R.id.live_chat_layout);
        mSendBtn = (MsgView) findViewById(R.id.live_chat_send_btn);
        mChatInputView = (ChatInputView) findViewById(R.id.live_chat_input);
        mDanmuSwitch = (SwitchButton) findViewById(R.id.live_chat_switch);
        mDanmuSwitch.setOnCheckedChangeListener(this);
    }

    private void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the user did not tap the input directly.
        manager.showSoftInput(mChatInputView, InputMethodManager.SHOW_FORCED);
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole current text, not the changed range, so each change is checked
            // against the full length.
            Editable editable = mChatInputView.getText();
            int length = editable.length();
            if (length > 0) {
                mSendBtn.setEnabled(true);
                mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
                mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                // The limit is read on every change. For example, with the switch on, pasting up
                // to 35 characters goes over the limit of 30.
                int inputLength = mDanmuSwitch.isChecked() ? MAX_DANMU_LENGTH : MAX_INPUT_LENGTH;
                if (length > inputLength) {
                    ToastUtil.showToast(R.string.chat_msg_length_hint);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    String text = editable.toString();
                    String newText = text.substring(0, inputLength);
                    // setText inside the watcher starts it again; the new length is within the
                    // limit, so the second pass only restyles the button.
                    mChatInputView.setText(newText);
                    editable = mChatInputView.getText();
                    int newLength = editable.length();
                    // Keeps the cursor within the shortened text; a cursor at 35 moves to 30, and
                    // one at 10 stays at 10.
                    if (selectionEnd > newLength) {
                        selectionEnd = newLength;
                    }
                    Selection.setSelection(editable, selectionEnd);
                }
            } else {
                // Empty input goes back to the disabled, gray state.
                mSendBtn.setEnabled(false);
                mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
