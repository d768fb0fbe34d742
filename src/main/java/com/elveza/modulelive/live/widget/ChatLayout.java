/*
 * Bottom chat bar for a live room that switches between a row of function buttons and a text input
 * with a send button and a danmu switch. Constructors inflate the layout and wire the input, send
 * button and switch; typed text is capped and the send button enabled through a text watcher.
 * Sending routes content to a MsgListener as either a text or a danmu message. Show and hide slide
 * the whole bar vertically, and an at-person click pre-fills a styled mention before raising the
 * soft keyboard.
 */
package com.elveza.modulelive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.input.ChatInputView;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulebase.util.span.RoundRectTextSpan;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulelive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入框布局
 */
public class ChatLayout extends FrameLayout implements CompoundButton.OnCheckedChangeListener, PersonSheetDialog.OnAtPersonClickListener {
    /**
     * Input caps in characters: 50 for a normal message, 30 while the danmu switch is on, enforced
     * by the text watcher.
     */
    private static final int MAX_INPUT_LENGTH = 50;
    private static final int MAX_DANMU_LENGTH = 30;
    /**
     * Duration in milliseconds of both slide animations.
     */
    private static final long SHOW_DURATION = 100L;

    private LinearLayout mChatFunctionLayout;
    private ViewGroup mChatInputLayout;
    private MsgView mSendBtn;
    private ChatInputView mChatInputView;
    private SwitchButton mDanmuSwitch;
    private MsgListener mSendMsgListener;
    /**
     * Resting vertical offset read once at the end of init; both slide animations start or end at
     * this value.
     */
    private float mTranslationY;
    //功能按钮布局是否显示
    private boolean mIsFunctionLayoutShown = true;
    /**
     * Gag and blacklist flags are set from outside and only read when a send is attempted.
     */
    private boolean mIsGaged = false;
    private boolean mBlacklisted = false;
    /**
     * Set true when the hide animation ends; only reset through setDismiss.
     */
    private boolean mIsDismiss = false;

    /**
     * Recomputes send button state and enforces the length cap on every change to the input.
     */
    private TextWatcher mWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = mChatInputView.getText();
            int len = editable.length();
            if (len > 0) {
                mSendBtn.setEnabled(true);
                mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                // The cap follows the danmu switch at the moment of typing; toggling the switch
                // alone does not truncate existing text.
                int maxLength = MAX_INPUT_LENGTH;
                if (mDanmuSwitch.isChecked()) {
                    maxLength = MAX_DANMU_LENGTH;
                }

                // Example: with danmu on and 35 characters typed with the cursor at the end, the
                // text is cut to 30 and the cursor clamped from 35 to 30. setText re-enters this
                // watcher, but 30 is not over the cap, so it does not loop.
                if (len > maxLength) {
                    ToastUtil.show(R.string.chat_msg_length_hint);
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    str = str.substring(0, maxLength);
                    mChatInputView.setText(str);
                    // setText replaces the content, so the editable is fetched again before the
                    // selection is set on it.
                    editable = mChatInputView.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            } else {
                mSendBtn.setEnabled(false);
                mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
            }
        }
    };


    /**
     * Every constructor ends in init, so views and listeners exist whichever one the inflater
     * uses.
     */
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

    public LinearLayout getChatFunctionButtonsLayout() {
        return mChatFunctionLayout;
    }

    public void setGaged(boolean gaged) {
        this.mIsGaged = gaged;
    }

    public void setBlacklisted(boolean blacklisted) {
        this.mBlacklisted = blacklisted;
    }

    public boolean isBlacklisted() {
        return mBlacklisted;
    }

    public void addMoreBtn(View moreButton) {
        addMoreBtn(moreButton, -1);
    }

    /**
     * Makes the function layout match the parent's width and gives it the passed height; the
     * one-argument overload passes -1, the value of MATCH_PARENT.
     */
    public void addMoreBtn(View moreButton, int height) {
        ViewGroup.LayoutParams layoutParams = mChatFunctionLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;

        mChatFunctionLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置聊天输入框监听器，以获得发送消息、点击弹幕开关的回调
     */
    public void setMsgListener(MsgListener listener) {
        this.mSendMsgListener = listener;
    }

    public void removeListener() {
        this.mSendMsgListener = null;
    }

    /**
     * 显示功能按钮布局
     */
    public void showFunctionLayout() {
        mChatFunctionLayout.setVisibility(VISIBLE);
        mChatInputLayout.setVisibility(GONE);
        mIsFunctionLayoutShown = true;
    }

    /**
     * 显示输入框布局
     */
    public void showInputLayout() {
        mChatFunctionLayout.setVisibility(GONE);
        mChatInputLayout.setVisibility(VISIBLE);
        mIsFunctionLayoutShown = false;
    }

    /**
     * 当前在输入框布局
     */
    public boolean isInputLayoutShown() {
        return !mIsFunctionLayoutShown;
    }




    /**
     * 动画显示自身
     */
    public void animateToShow() {
        // Slides up from one full height below the resting offset to the offset itself; the bar is
        // brought to the front only after the slide ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", mTranslationY + getHeight(), mTranslationY);
        animator.setDuration(SHOW_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bringToFront();
            }
        });
        animator.start();
    }

    /**
     * 动画隐藏自身
     */
    public void animateToHide(@NonNull final OnDismissListener listener) {
        // Reverse of animateToShow: slides down by one full height, then marks the bar dismissed
        // before calling the listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", mTranslationY, mTranslationY + getHeight());
        animator.setDuration(SHOW_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsDismiss = true;
                listener.onDismiss();
            }
        });
        animator.start();
    }

    public boolean isDismiss() {
        return mIsDismiss;
    }

    public void setDismiss(boolean dismiss) {
        this.mIsDismiss = dismiss;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mChatInputView.setHint(R.string.sending_danmu);
        } else {
            mChatInputView.setHint(R.string.sending_msg);
        }
        if (mSendMsgListener != null) {
            mSendMsgListener.onClickSwitch();
        }
    }

    public List<Animator> getClearAnimators(float startPos, float endPos) {
        List<Animator> animators = new ArrayList<>();
        // A single translationX animator on the function buttons only, returned in a list so the
        // caller can run it alongside others.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(mChatFunctionLayout, "translationX", startPos, endPos);
        animators.add(a1);
        return animators;
    }

    public void setTranslate(float dx) {
        // Moves the function buttons by dx from their current x, so repeated calls add up.
        mChatFunctionLayout.setX(mChatFunctionLayout.getX() + dx);
    }

    /**
     * 判断触摸的点是不是落在此布局内
     */
    public boolean isChatLayoutFocus(MotionEvent ev) {
        // The touch point is compared with the view's on-screen rectangle; points exactly on an
        // edge count as outside.
        int[] outLocLvChat = {0, 0};
        getLocationOnScreen(outLocLvChat);
        int x = outLocLvChat[0];
        int y = outLocLvChat[1];
        int boundY = y + getHeight();
        int boundX = x + getWidth();
        return ev.getX() > x && ev.getX() < boundX && ev.getY() > y && ev.getY() < boundY;
    }

    /**
     * 隐藏功能按键布局（保留占位）
     */
    public void hideFunctionBtn() {
        mChatFunctionLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示所有按钮
     */
    public void showAllBtns() {
        mChatFunctionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the input view, then empties its editable when one exists.
     */
    public void clearInputText() {
        mChatInputView.resetInput();
        Editable edit = mChatInputView.getEditableText();
        if (edit != null) {
            edit.clear();
        }
    }

    /**
     * Hides the function buttons with GONE and shows the input, focuses it and raises the
     * keyboard; unlike showInputLayout it leaves mIsFunctionLayoutShown unchanged.
     */
    public void onChatClicked() {
        if (this.mSendMsgListener != null) {
            this.mSendMsgListener.onShowTextMsg();
        }
        this.mChatFunctionLayout.setVisibility(GONE);
        this.mChatInputLayout.setVisibility(VISIBLE);
        this.mChatInputView.requestFocus();
        this.showKeyboard();
    }

    /**
     * 隐藏弹幕开关按钮
     */
    public void hideDanmuSwitch() {
        mDanmuSwitch.setVisibility(GONE);
    }
    /**
     * 显示弹幕开关
     */
    public void showDanmuSwitch() {
        mDanmuSwitch.setVisibility(VISIBLE);
    }

    /**
     * 设置输入框发送提示
     * @param text 提示文字
     */
    public void setSendHintText(String text) {
        mChatInputView.setHint(text);
    }

    private void init() {
        // Attaches the layout to this view, so initViews can find its children right after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_chat, this, true);

        initViews();
        mChatInputView.addTextChangedListener(mWatcher);
        // Handles the keyboard's send key; returning true consumes that action. Only the gag flag
        // is checked on this path.
        mChatInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mIsGaged) {
                        ToastUtil.show(R.string.you_be_gaged);
                    } else {
                        onSendClicked();
                    }
                    return true;
                }
                return false;
            }
        });

        // Starts disabled because the input is empty; the watcher enables it once text appears.
        mSendBtn.setEnabled(false);
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventRepeatedClick(mSendBtn, 500);

                // The blacklist is checked before the gag, so a user with both flags sees the
                // blacklist message.
                if (mBlacklisted) {
                    ToastUtil.show(R.string.you_be_blacked);
                } else if (mIsGaged) {
                    ToastUtil.show(R.string.you_be_gaged);
                } else {
                    onSendClicked();
                }
            }
        });
        mTranslationY = getTranslationY();
    }

    /**
     * Nothing happens without a listener. Checks run in order: the fixed debug string, blank
     * input, then the danmu switch decides which callback gets the text. The input is left
     * unchanged after a successful hand-off.
     */
    private void onSendClicked() {
        if (mSendMsgListener != null) {
            Editable edit = mChatInputView.getEditableText();
            String content = edit.toString();
            if ("7777777777".equals(content)) {
                //调试命令，不发送
                ToastUtil.show("当前socket连接状态:" + (ImManager.isConnected() ? "已连接" : "未连接") + "调试日志已打开");
                edit.clear();
                LogUtil.openLogAndWrite();
            } else if (content.trim().length() == 0) {
                ToastUtil.show(R.string.can_not_send_empty_message);
                mSendBtn.setEnabled(false);
                mChatInputView.resetInput();
                edit.clear();
            } else if (mDanmuSwitch.isChecked()) {
                mSendMsgListener.onSendDanmuMsg(content);
            } else {
                mSendMsgListener.onSendTextMsg(content);
            }
        }
    }

    private void initViews() {
        mChatFunctionLayout = (LinearLayout) findViewById(R.id.live_function_layout);
        mChatInputLayout = (ViewGroup) findViewById(R.id.live_chat_layout);
        mSendBtn = (MsgView) findViewById(R.id.live_chat_send_btn);
        mChatInputView = (ChatInputView) findViewById(R.id.live_chat_input);
        mDanmuSwitch = (SwitchButton) findViewById(R.id.live_chat_switch);
        mDanmuSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Forces the soft keyboard up for the chat input.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mChatInputView, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Inserts a mention built as @ plus the stripped nickname and a trailing space, styled as a
     * blue rounded tag with white text, then moves the cursor after it.
     */
    private void showKeyboard(String nickName) {
        final String atPerson = "@" + nickName;
        String atPersonName = TextSpanUtils.stripInvalidXmlChars(atPerson) + " ";
        SpannableString spanString = new SpannableString(atPersonName);
        RoundRectTextSpan roundRectTextSpan = new RoundRectTextSpan(ContextCompat.getColor(getContext(), R.color.tran70_blue), Color.WHITE, 16);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed right before or after the mention
        // does not take the tag style.
        spanString.setSpan(roundRectTextSpan, 0, atPersonName.length(), 33);

        mChatInputView.setAtPersonSpannable(spanString);
        mChatInputView.setSelection(mChatInputView.getText().length());

        // The keyboard is raised 200 ms later on the thread that calls this method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟弹出键盘
                showKeyboard();
            }
        }, 200);
    }

    @Override
    public void onAtPersonClick(String personName) {
        if (this.mSendMsgListener != null) {
            this.mSendMsgListener.onShowTextMsg();
        }
        this.mChatFunctionLayout.setVisibility(INVISIBLE);
        this.mChatInputLayout.setVisibility(VISIBLE);
        this.mChatInputView.requestFocus();
        this.showKeyboard(personName);
    }

    /**
     * 聊天输入框事件监听器
     */
    public interface MsgListener {
        void onClickSwitch();

        void onShowTextMsg();

        void onSendTextMsg(String message);

        void onSendDanmuMsg(String content);
    }

    /**
     * Called once the hide animation has finished.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
