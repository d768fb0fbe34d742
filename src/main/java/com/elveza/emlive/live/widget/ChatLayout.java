/*
 * Builds the live-room chat bar from the view_live_chat layout and switches it between a row of
 * function buttons and a text input row. Opening the input, from the chat button or an at-person
 * click, focuses ChatInputView and raises the keyboard. A TextWatcher enables the send button and
 * trims text to the current limit, and the IME send action or the send button passes the text to
 * MsgListener as a danmu or a plain message depending on the switch. Buttons registered through
 * addFunctionBtn and addMoreBtn go into one shared list that the hiding, showing and horizontal
 * shifting methods all walk.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.ImLogger;
import com.elveza.android.im.ImSocket;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.common.util.NicknameFormatter;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.common.widget.RoundedTextBackGroundSpan;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends FrameLayout implements CompoundButton.OnCheckedChangeListener, PersonSheetDialog.OnAtPersonClickListener {
    /**
     * Duration in milliseconds of both the slide-in and slide-out animations.
     */
    private static final long SHOW_DURATION = 100;
    /**
     * Most characters kept while the danmu switch is checked.
     */
    private static final int MAX_DANMU_LENGTH = 30;
    /**
     * Most characters kept for an ordinary chat message.
     */
    private static final int MAX_INPUT_LENGTH = 50;

    /**
     * Width given to the chat button and to each button container: a seventh of the screen width,
     * computed once when the class loads. A 1080-pixel screen gives 1080 / 7 = 154 pixels after
     * integer division.
     */
    private static final int IMAGE_WIDTH = ScreenUtils.getScreenWidth() / 7;

    /**
     * True while the function row is the visible half; only showFunctionLayout and showInputLayout
     * change it.
     */
    private boolean mIsFunctionLayoutShown = true;
    private ViewGroup mChatFunctionLayout;
    private ViewGroup mChatInputLayout;
    private RelativeLayout mChatBtnView;
    private ImageButton mToChatBtn;
    private LinearLayout mChatFunctionButtonsLayout;
    private RelativeLayout mLiveMoreView;
    private ChatInputView mChatInputView;
    private SwitchButton mDanmuSwitch;
    private MsgView mSendBtn;

    private MsgListener mSendMsgListener;
    private float mDensity;
    /**
     * Resting translationY, read at the end of init; both slide animations start or end at this
     * value.
     */
    private float mTranslationY;
    /**
     * When set, the send button and the IME send action show a toast instead of sending.
     */
    private boolean mIsGaged = false;
    /**
     * Containers for every registered button. The hide, show, translate and clear-animator methods
     * act on these containers, not on the raw views passed in.
     */
    private List<View> mFunctionBtns = new ArrayList<>();
    /**
     * Set once the hide animation finishes; only setDismiss resets it.
     */
    private boolean mIsDismiss = false;

    /**
     * Callbacks to the host. The two send methods get the raw input text, onShowTextMsg fires when
     * the input row is opened, and onClickSwitch fires on each danmu switch change.
     */
    public interface MsgListener {
        void onSendTextMsg(String msg);

        void onSendDanmuMsg(String msg);

        void onShowTextMsg();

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

    public LinearLayout getChatFunctionButtonsLayout() {
        return mChatFunctionButtonsLayout;
    }

    public void setGaged(boolean mIsGaged) {
        this.mIsGaged = mIsGaged;
    }

    /**
     * 添加特殊的功能按钮
     */
    public void addMoreBtn(View view) {
        // A null view hides the more slot. Otherwise the slot is sized to IMAGE_WIDTH, the view is
        // centred in it and the slot is registered, so each further call adds another child and
        // another list entry.
        if (view == null) {
            mLiveMoreView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLiveMoreView.getLayoutParams();
            params.width = IMAGE_WIDTH;
            mLiveMoreView.setLayoutParams(params);

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLiveMoreView.addView(view, rlParams);
            mFunctionBtns.add(mLiveMoreView);
        }
    }

    /**
     * 添加一个Layout中的功能按钮
     */
    public void addFunctionBtn(View view) {
        // Each button is wrapped in a new RelativeLayout, IMAGE_WIDTH wide, that centres it. The
        // wrapper, not the button, is appended to the row and registered; the wrapper has no id,
        // so hideExclude cannot spare it by id.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                IMAGE_WIDTH,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(params);


        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(view, rlParams);
        mChatFunctionButtonsLayout.addView(relativeLayout);
        mFunctionBtns.add(relativeLayout);
    }

    public void setMsgListener(MsgListener listener) {
        mSendMsgListener = listener;
    }

    /**
     * Uses GONE for the hidden half. The chat-button and at-person paths use INVISIBLE and leave
     * mIsFunctionLayoutShown unchanged, so isInputLayoutShown tracks only these two methods.
     */
    public void showFunctionLayout() {
        mChatFunctionLayout.setVisibility(View.VISIBLE);
        mChatInputLayout.setVisibility(View.GONE);
        mIsFunctionLayoutShown = true;
    }

    public void showInputLayout() {
        mChatFunctionLayout.setVisibility(View.GONE);
        mChatInputLayout.setVisibility(View.VISIBLE);
        mIsFunctionLayoutShown = false;
    }

    public boolean isInputLayoutShown() {
        return !mIsFunctionLayoutShown;
    }

    public void animateToShow() {
        // Slides up from one full height below the resting offset to the resting offset. With a
        // 300-pixel-tall bar and a rest of 0, it runs from 300 to 0 over 100 ms, then brings the
        // bar in front of its siblings.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
                mTranslationY + this.getHeight(),
                mTranslationY);
        animator.setDuration(SHOW_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ChatLayout.this.bringToFront();
            }
        });
        animator.start();
    }

    public void animateToHide(@NonNull final OnDismissListener listener) {
        // Reverse of animateToShow. The dismissed flag is set before the listener runs, so the
        // listener already sees isDismiss as true.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
                mTranslationY,
                mTranslationY + this.getHeight());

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

    public void setDismiss(boolean isDismiss) {
        mIsDismiss = isDismiss;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning danmu on drops any @-mention span and the typed text; turning it off only swaps
        // the hint and keeps the text. The host is told in both cases.
        if (isChecked) {
            mChatInputView.removeSpannable();
            mChatInputView.setText("");
            mChatInputView.setHint(R.string.sending_danmu);
        } else {
            mChatInputView.setHint(R.string.sending_msg);
        }
        if (mSendMsgListener != null) {
            mSendMsgListener.onClickSwitch();
        }
    }

    public void setInLandMode() {
        // Hides the first child of the function row, so the row must already hold at least one
        // button; setInPortMode shows that child again.
        mChatFunctionButtonsLayout.getChildAt(0).setVisibility(View.GONE);
    }

    public void setInPortMode() {
        mChatFunctionButtonsLayout.getChildAt(0).setVisibility(View.VISIBLE);
    }

    public List<Animator> getClearAnimators(float from, float to) {
        // Builds, without starting, one translationX animator from from to to for the chat button
        // and one for each registered container whose subtree lacks the close button. The close
        // button therefore stays put when the caller plays them.
        List<Animator> animators = new ArrayList<>();
        Animator animator1 = ObjectAnimator.ofFloat(mChatBtnView, "translationX", from, to);
        animators.add(animator1);
        for (View view : mFunctionBtns) {
            if (view.findViewById(R.id.live_close_btn) == null) {
                animators.add(ObjectAnimator.ofFloat(view, "translationX", from, to));
            }
        }
        return animators;
    }

    public void setTranslate(float value) {
        // Shifts the same set of views as getClearAnimators by value pixels, adding to the current
        // x, so repeated calls accumulate.
        mChatBtnView.setX(mChatBtnView.getX() + value);
        for (View view : mFunctionBtns) {
            if (view.findViewById(R.id.live_close_btn) == null) {
                view.setX(view.getX() + value);
            }
        }
    }

    public boolean isChatLayoutFocus(MotionEvent event) {
        // Compares the event's getX and getY with the layout's rectangle in screen coordinates, so
        // the event's coordinates must be aligned with the screen. Edges are excluded: with a top
        // of 1500 and a height of 200, only y strictly between 1500 and 1700 counts.
        int [] location = new int[2];
        this.getLocationOnScreen(location);
        int currentTop = location[1];
        int currentLeft = location[0];
        int currentBottom = currentTop + getHeight();
        int currentRight = currentLeft + getWidth();
        if (event.getX() > currentLeft && event.getX() < currentRight &&
                event.getY() > currentTop && event.getY() < currentBottom) {
            return true;
        }
        return false;
    }

    public void hideExclude(@IdRes int id) {
        // Hides the chat button and each registered container whose id differs from id. Containers
        // from addFunctionBtn carry no id, so only a slot with a layout id, such as the more slot,
        // can be kept.
        mToChatBtn.setVisibility(INVISIBLE);
        for (View view : mFunctionBtns) {
            if (view.getId() != id) {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    public void showAllBtns() {
        // Reverses hideExclude by making the chat button and every registered container visible.
        mToChatBtn.setVisibility(VISIBLE);
        for (View view : mFunctionBtns) {
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    public void clearInputText() {
        // The mention span is removed before clearing. Clearing fires the watcher, which disables
        // the send button for the now empty text.
        mChatInputView.removeSpannable();
        Editable editable = mChatInputView.getEditableText();
        if (editable != null) {
            editable.clear();
        }
    }

    private void init() {
        // Inflation must come first because initViews looks up the children it creates, and the
        // listeners below need those views.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_chat, this, true);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        initViews();
        initChatView();
        mToChatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input row, focuses the input and forces the keyboard up.
                if (mSendMsgListener != null) {
                    mSendMsgListener.onShowTextMsg();
                }
                mChatFunctionLayout.setVisibility(View.INVISIBLE);
                mChatInputLayout.setVisibility(View.VISIBLE);
                mChatInputView.requestFocus();
                showKeyboard();
            }
        });
        mChatInputView.addTextChangedListener(mWatcher);
        mChatInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed by returning true; other actions return false
                // and keep their default handling. Gagged users get a toast instead of a send.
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

        // Starts disabled; the watcher enables it once any text is present.
        mSendBtn.setEnabled(false);
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsGaged) {
                    ToastUtil.show(R.string.you_be_gaged);
                } else {
                    onSendClicked();
                }
            }
        });

        // Captured after inflation as the resting offset for the slide animations.
        mTranslationY = getTranslationY();
    }

    /**
     * 点击发送按钮时调用
     */
    private void onSendClicked() {
        ImLogger.log("em_im send msg btn clicked");
        // Does nothing without a listener. The input is not cleared after a send, so the host must
        // call clearInputText.
        if (mSendMsgListener != null) {
            Editable editable = mChatInputView.getEditableText();
            String inputtext = editable.toString();
            // A fixed debug input is not sent. Instead it shows the socket connection state in a
            // toast, clears the input and turns on log writing.
            if ("7777777777".equals(inputtext)) {
                ToastUtil.show("当前socket连接状态:" + (ImSocket.isConnected() ? "已连接" : "未连接") + "调试日志已打开");
                editable.clear();
                LogUtil.openLogAndWrite();
            } else if (inputtext.trim().length() == 0) {
                ToastUtil.show(R.string.can_not_send_empty_message);
                mSendBtn.setEnabled(false);
                mChatInputView.removeSpannable();
                editable.clear();
            } else {
                // The danmu switch decides which callback receives the untrimmed text.
                if (mDanmuSwitch.isChecked()) {
                    mSendMsgListener.onSendDanmuMsg(inputtext);
                } else {
                    mSendMsgListener.onSendTextMsg(inputtext);
                }
            }
        }
    }

    /**
     * 初始化各个视图
     */
    private void initViews() {
        mChatBtnView = (RelativeLayout) findViewById(R.id.live_chat);
        mChatFunctionLayout = (ViewGroup) findViewById(R.id.live_function_layout);
        mLiveMoreView = (RelativeLayout) findViewById(R.id.live_more_view);
        mToChatBtn = (ImageButton) findViewById(R.id.live_to_chat_btn);
        mChatFunctionButtonsLayout = (LinearLayout) findViewById(R.id.live_function_btn_layout);
        mChatInputLayout = (ViewGroup) findViewById(R.id.live_chat_layout);
        mSendBtn = (MsgView) findViewById(R.id.live_chat_send_btn);
        mChatInputView = (ChatInputView) findViewById(R.id.live_chat_input);
        mDanmuSwitch = (SwitchButton) findViewById(R.id.live_chat_switch);
        mDanmuSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 设置聊天按钮的宽度
     */
    private void initChatView() {
        // Gives the chat button the same IMAGE_WIDTH as each function button container.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChatBtnView.getLayoutParams();
        params.width = IMAGE_WIDTH;
        mChatBtnView.setLayoutParams(params);
    }

    /**
     * 弹出软键盘
     */
    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mChatInputView, InputMethodManager.SHOW_FORCED);
    }

    private void showKeyboard(String name) {
        // Unchecking the danmu switch first runs onCheckedChanged, which restores the chat hint
        // and notifies the host, so a mention is always sent as an ordinary message.
        mDanmuSwitch.setChecked(false);
        // 末尾加一个空格
        String str = NicknameFormatter.format("@" + name) + " ";
        SpannableString spannable = new SpannableString(str);
        RoundedTextBackGroundSpan span = new RoundedTextBackGroundSpan(ContextCompat.getColor(getContext(), R.color.tran70_blue),
                Color.WHITE);
        // The span covers the whole string, trailing space included, so the caret placed at the
        // end sits after the highlighted mention.
        spannable.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mChatInputView.setAtPersonSpannable(spannable);
        mChatInputView.setSelection(mChatInputView.getText().length());
        // The keyboard request is posted 200 ms later on the current thread's looper rather than
        // made at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole text rather than the change arguments, so the check covers typing,
            // pasting and setText alike.
            Editable editable = mChatInputView.getText();
            int length = editable.length();

            if (length > 0) {
                mSendBtn.setEnabled(true);
                mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                // For example, pasting up to 56 characters in chat mode keeps the first 50 and
                // shows a toast. The caret stays where it was unless that lies past the new end.
                // The setText call re-enters this method with 50 characters, which is within the
                // limit, so it does not loop. The trimmed text is a plain string, so any mention
                // span is lost.
                int maxLength = mDanmuSwitch.isChecked() ? MAX_DANMU_LENGTH : MAX_INPUT_LENGTH;
                if (length > maxLength) {
                    ToastUtil.show(R.string.chat_msg_length_hint);
                    int editEnd = Selection.getSelectionEnd(editable);
                    String newEditable = mChatInputView.getText().toString().substring(0, maxLength);
                    mChatInputView.setText(newEditable);
                    editable = mChatInputView.getText();
                    int newLen = editable.length();
                    if (editEnd > newLen) {
                        editEnd = editable.length();
                    }
                    Selection.setSelection(editable, editEnd);
                }
            } else {
                // Empty text disables the button and greys it out.
                mSendBtn.setEnabled(false);
                mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onAtPersonClick(String name) {
        if (mSendMsgListener != null) {
            mSendMsgListener.onShowTextMsg();
        }
        mChatFunctionLayout.setVisibility(View.INVISIBLE);
        mChatInputLayout.setVisibility(View.VISIBLE);
        mChatInputView.requestFocus();
        showKeyboard(name);
    }
}
