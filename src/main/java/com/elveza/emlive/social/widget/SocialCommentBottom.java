/*
 * A comment bar made of a text input and a send button. A text watcher caps the input at
 * MAX_COMMENT_LENGTH characters and turns the send button on or off depending on whether there is
 * text. One CommentParams object is shared by every send: setChannel or showCommentLayout fill in
 * the topic and reply-target fields. On send, the typed text is added and the object goes to the
 * CommentSendListener. hideCommentLayout clears the reply target and hides the keyboard.
 */
package com.elveza.emlive.social.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.widget.CommentInputView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;

public class SocialCommentBottom extends RelativeLayout {
    /**
     * Maximum number of characters kept in the input. Longer text is cut to this length.
     */
    public static final int MAX_COMMENT_LENGTH = 140;
    private CommentInputView mCommentInputView;
    private MsgView mCommentSend;
    /**
     * The same instance is passed to the listener on every send. Fields set earlier stay in place
     * until they are overwritten or reset.
     */
    private CommentParams mCommentParams = new CommentParams();
    private CommentSendListener mListener;

    public SocialCommentBottom(Context context) {
        super(context);
        init(context);
    }

    public SocialCommentBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SocialCommentBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(CommentSendListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.partial_comment_layout, this, true);
        mCommentInputView = (CommentInputView) view.findViewById(R.id.comment_input);
        mCommentSend = (MsgView) view.findViewById(R.id.comment_send);
        setCommentInputWatcher();
        setSendBtnListener();
    }

    private void setCommentInputWatcher() {
        mCommentInputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over the limit: the user is shown a toast, and the text is cut to the first 140
                // characters. setText fires this watcher again with 140 characters, which is not
                // over the limit, so the truncation runs once. The caret is then clamped: a caret
                // at 150 after a paste moves to 140.
                if (s.length() > MAX_COMMENT_LENGTH) {
                    Editable editable = mCommentInputView.getText();
                    ToastUtil.show(R.string.chat_msg_length_hint);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    String newStr = editable.toString().substring(0, MAX_COMMENT_LENGTH);
                    mCommentInputView.setText(newStr);
                    editable = mCommentInputView.getText();

                    int newLen = editable.length();
                    if (selectionEnd > newLen) {
                        selectionEnd = editable.length();
                    }
                    Selection.setSelection(editable, selectionEnd);
                }
                // Any non-empty text enables the button in accent colours. Empty text, including
                // the text right after a send clears the input, disables it and greys it out.
                if (s.length() > 0) {
                    mCommentSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    mCommentSend.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    mCommentSend.setEnabled(true);
                } else {
                    mCommentSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
                    mCommentSend.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                    mCommentSend.setEnabled(false);
                }
                super.onTextChanged(s, start, before, count);
            }
        });
    }

    public interface CommentSendListener {
        public void onCommentSend(CommentParams params);
    }

    private void setSendBtnListener() {
        mCommentSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the input is cleared, because clearing empties the same
                // Editable. setListener must have been called first, since the listener is called
                // without a null check.
                String text = mCommentInputView.getText().toString();
                mCommentInputView.getText().clear();
                mCommentParams.setText(text);
                mListener.onCommentSend(mCommentParams);
            }
        });

    }

    public void hideCommentLayout() {
        // Clears the reply target, so the next comment goes to the topic rather than as a reply.
        // The hint is reset to match.
        mCommentParams.setFatherId(0);
        mCommentParams.setFatherUid(null);
        mCommentParams.setFatherNickname(null);
        mCommentInputView.setHint(R.string.comment_hint);
        InputMethodManager inputMethodManager = (InputMethodManager) mCommentInputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);    //隐藏键盘
    }

    public void hideCommentOntouchOutside() {
        InputMethodManager inputMethodManager = (InputMethodManager) mCommentInputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);    //隐藏键盘
    }

    public void showCommentLayoutNormal() {
        KeyboardUtil.showKeyboard(mCommentInputView);
    }

    /**
     * Sets the topic and reply target from the comment being answered. info.getId() must parse as
     * an int, or Integer.parseInt throws NumberFormatException.
     */
    public void showCommentLayout(int type, CommentInfo info, String topicUid) {
        mCommentParams.setTopicId(info.getTopid());
        mCommentParams.setTopicType(type);
        mCommentParams.setFatherId(Integer.parseInt(info.getId()));
        mCommentParams.setFatherNickname(info.getNickname());
        mCommentParams.setFatherUid(info.getUid());
        mCommentParams.setTopicUid(topicUid);
        //设置评论者vip
        mCommentParams.setIdentify(UserManager.getCurrentUser().getIdentify());
        // The hint names the user being replied to only when that nickname is non-empty.
        if (!TextUtils.isEmpty(info.getNickname())) {
            mCommentInputView.setHint(String.format(getContext().getString(R.string.comment_reply_hint), mCommentParams.getFatherNickname()));
        } else {
            mCommentInputView.setHint(R.string.comment_hint);
        }
        KeyboardUtil.showKeyboard(mCommentInputView);
    }

    /**
     * Sets only the topic fields and the commenter's identify value. Any reply-target fields left
     * from an earlier showCommentLayout stay until hideCommentLayout resets them.
     */
    public void setChannel(Channel channel) {
        mCommentParams.setTopicType(channel.getType());
        mCommentParams.setTopicId(channel.getId());
        mCommentParams.setTopicUid(channel.getAnchor().getId());
        //设置评论者vip
        mCommentParams.setIdentify(UserManager.getCurrentUser().getIdentify());
    }

}
