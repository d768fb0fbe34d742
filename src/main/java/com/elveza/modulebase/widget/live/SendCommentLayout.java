/*
 * Bottom comment bar: it inflates an input view and a send button, keeps the button enabled only
 * while the input holds text, cuts input longer than 50 characters, and passes the text to a
 * registered listener inside one reused CommentParams. Call setChannel before sending so the
 * params carry the topic and user fields. show and hidden switch visibility together with the soft
 * keyboard, and hidden also empties the input.
 */
package com.elveza.modulebase.widget.live;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.input.ChatInputView;
import com.elveza.modulebase.R;

public class SendCommentLayout extends FrameLayout {
  private static final int MAX_INPUT_LENGTH = 50;
  private static final long SHOW_DURATION = 100;

  private ChatInputView mCommentInputView;
  private MsgView mSendBtn;

  private OnSendCommentListener mSendCommentListener;
  private boolean mIsDismiss = false;

  /**
   * One params object is reused for every send. setChannel fills the topic and user fields, and
   * onSendClicked overwrites only the text before each callback.
   */
  private CommentParams mCommentParams = new CommentParams();

  private float mTranslationY;

  public SendCommentLayout(Context context) {
    this(context, null);
  }

  public SendCommentLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SendCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_small_video_comment, this, true);
    initViews();
    mCommentInputView.addTextChangedListener(mWatcher);
    // Starts disabled because the input is empty; the text watcher enables it once text appears.
    mSendBtn.setEnabled(false);
    mSendBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onSendClicked();
      }
    });

    mTranslationY = getTranslationY();
  }

  private void initViews() {
    mSendBtn = (MsgView) findViewById(R.id.live_chat_send_btn);
    mCommentInputView = (ChatInputView) findViewById(R.id.live_chat_input);
  }

  public void show() {
    setVisibility(VISIBLE);
    KeyboardUtil.showSoftInput(mCommentInputView);
  }

  public void hidden() {
    setVisibility(GONE);
    // Clearing the text runs the watcher with an empty input, which returns the send button to its
    // disabled colours.
    clearInputText();
    InputMethodManager imm = (InputMethodManager) mCommentInputView.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);
  }

  /**
   * Nothing happens without a listener. Whitespace-only text, such as three spaces, gets a toast
   * and is wiped so the button goes back to disabled. Any other text is stored untrimmed in the
   * shared params and passed on.
   */
  private void onSendClicked() {
    if (mSendCommentListener != null) {
      Editable editable = mCommentInputView.getEditableText();
      String text = editable.toString();
      if (text.trim().length() == 0) {
        ToastUtil.showToast(R.string.can_not_send_empty_message);
        mSendBtn.setEnabled(false);
        mCommentInputView.resetInput();
        editable.clear();
      } else {
        mCommentParams.setText(text);
        mSendCommentListener.onSendComment(mCommentParams);
      }
    }
  }


  public interface OnSendCommentListener {
    void onSendComment(CommentParams params);
  }

  /**
   * The null check covers an input that has no editable buffer.
   */
  public void clearInputText() {
    mCommentInputView.resetInput();
    Editable editable = mCommentInputView.getEditableText();
    if (editable != null) {
      editable.clear();
    }
  }

  /**
   * Runs on every edit. Non-empty input turns the send button on with accent and white colours;
   * empty input turns it off with border and grey colours.
   */
  private TextWatcher mWatcher = new TextWatcherAdapter() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      Editable keyword = mCommentInputView.getText();
      int len = keyword.length();
      if (len > 0) {
        mSendBtn.setEnabled(true);
        mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        // For 53 characters after a paste, the text is cut to the first 50, and a cursor at 53 is
        // clamped to 50. A cursor at 20 stays at 20.
        if (len > MAX_INPUT_LENGTH) {
          ToastUtil.showToast(R.string.chat_msg_length_hint);
          int selEndIndex = Selection.getSelectionEnd(keyword);
          String str = keyword.toString();
          //截取新字符串
          String newStr = str.substring(0, MAX_INPUT_LENGTH);
          // setText runs this watcher again with 50 characters, which fails the length check, so
          // it does not recurse. setText also replaces the buffer, so keyword is fetched again
          // before the cursor is moved.
          mCommentInputView.setText(newStr);
          keyword = mCommentInputView.getText();

          //新字符串的长度
          int newLen = keyword.length();
          //旧光标位置超过字符串长度
          if (selEndIndex > newLen) {
            selEndIndex = keyword.length();
          }
          //设置新光标所在的位置
          Selection.setSelection(keyword, selEndIndex);
        }
      } else {
        mSendBtn.setEnabled(false);
        mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.liveitem_border));
        mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.black_light));
      }
    }
  };

  /**
   * The channel must have a non-null anchor. The current user's identify and anchor enroll values
   * are copied as well.
   */
  public void setChannel(Channel channel) {
    mCommentParams.setTopicType(channel.getType());
    mCommentParams.setTopicId(channel.getId());
    mCommentParams.setTopicUid(channel.getAnchor().getId());
    mCommentParams.setIdentify(UserManager.getUser2().getIdentify());
    mCommentParams.setAnchorEnroll(UserManager.getUser2().getAnchorEnroll());
  }

  public void setmSendCommentListener(OnSendCommentListener sendCommentListener) {
    this.mSendCommentListener = sendCommentListener;
  }
}
