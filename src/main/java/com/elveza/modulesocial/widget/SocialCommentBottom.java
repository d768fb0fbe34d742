/*
 * Bottom comment bar holding a text input and a send button. A text watcher cuts input at
 * MAX_COMMENT_LENGTH and enables the send button only while there is text. Sending clears the
 * input and passes one shared CommentParams to the CommentSendListener. setChannel fills the topic
 * fields and showCommentLayout fills the reply target, then opens the keyboard. hideCommentLayout
 * clears the reply target and hides the keyboard.
 */
package com.elveza.modulesocial.widget;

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
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.CommentInputView;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulesocial.R;

public class SocialCommentBottom extends RelativeLayout{

    /**
     * Counted in UTF-16 chars of the input text, the unit CharSequence.length uses.
     */
    public static final int MAX_COMMENT_LENGTH = 140;

    private CommentInputView mCommentInputView;
    private MsgView mCommentSend;
    private CommentSendListener mListener;

    /**
     * A single instance is changed in place and handed to the listener on every send. Topic and
     * reply fields therefore carry over between sends until they are set again, or until
     * hideCommentLayout clears the reply fields.
     */
    private CommentParams mCommentParams ;

    /**
     * Each constructor creates the params before init, so the send handler never sees a null.
     */
    public SocialCommentBottom(Context context) {
        super(context);
        mCommentParams = new CommentParams();
        init(context);
    }

    public SocialCommentBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCommentParams = new CommentParams();
        init(context);
    }

    public SocialCommentBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCommentParams = new CommentParams();
        init(context);
    }

    public void setListener(CommentSendListener listener) {
        mListener = listener;
    }

    private void init(Context context){
        // With attachToRoot true, the view returned is this layout itself, and the lookups search
        // its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.partial_comment_layout,this,true);
        mCommentInputView = (CommentInputView)view.findViewById(R.id.comment_input);
        mCommentSend = (MsgView) view.findViewById(R.id.comment_send);
        setCommentInputWatcher();
        setSendBtnListener();
    }

    private void setCommentInputWatcher(){
        mCommentInputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // A paste that makes the text 150 chars long shows a toast and keeps the first
                // 140. The cursor end, if it was at 150, is clamped to 140. The setText call runs
                // this watcher again with 140 chars, which is not over the limit, so it does not
                // repeat.
                if (text.length() > MAX_COMMENT_LENGTH) {
                    Editable editable = mCommentInputView.getText();
                    ToastUtil.showToast(R.string.chat_msg_length_hint);
                    // The cursor end is read before setText, because setText replaces the Editable
                    // and resets the selection.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, MAX_COMMENT_LENGTH);
                    mCommentInputView.setText(newStr);
                    editable = mCommentInputView.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);

                }
                // Whitespace-only text still counts as non-empty. Empty text disables the button,
                // so a click cannot send an empty comment.
                if (text.length() > 0) {
                    mCommentSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    mCommentSend.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    mCommentSend.setEnabled(true);
                } else {
                    mCommentSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
                    mCommentSend.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                    mCommentSend.setEnabled(false);
                }
                super.onTextChanged(text, start, before, count);
            }
        });
    }

    private void setSendBtnListener(){

        mCommentSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the input is cleared. Clearing runs the watcher, which
                // disables the send button. A listener must be set before the first send.
                String commentStr = mCommentInputView.getText().toString();
                mCommentInputView.getText().clear();
                mCommentParams.setText(commentStr);
                mListener.onCommentSend(mCommentParams);
            }
        });
    }

    /**
     * Drops the reply target (father id 0, uid and nickname null) and restores the plain hint. The
     * topic fields set earlier are kept.
     */
    public void hideCommentLayout(){
        mCommentParams.setFatherId(0);
        mCommentParams.setFatherUid(null);
        mCommentParams.setFatherNickname(null);
        mCommentInputView.setHint(R.string.comment_hint);
        InputMethodManager imm = (InputMethodManager) mCommentInputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);

    }

    /**
     * Only hides the keyboard; the reply target and hint stay as they are.
     */
    public void hideCommentOntouchOutside(){
        InputMethodManager imm = (InputMethodManager) mCommentInputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);
    }

    public void showCommentLayoutNormal(){
        KeyboardUtil.showKeyboard(mCommentInputView);
    }


    /**
     * Sets up a reply to commentInfo on a post owned by socialUid, using the current user's
     * identify and anchor-enroll values.
     */
    public void showCommentLayout(int socialDetailType,CommentInfo commentInfo,String socialUid){
        mCommentParams.setTopicId(commentInfo.getTopid());
        mCommentParams.setTopicType(socialDetailType);
        // The comment id must parse as an int; otherwise Integer.parseInt throws
        // NumberFormatException, and the fields set up to here stay in place.
        mCommentParams.setFatherId(Integer.parseInt(commentInfo.getId()));
        String fatherNickname = commentInfo.getNickname();
        fatherNickname = RelatedUserNames.getInstance().getNameOrDefault(commentInfo.getUid(),fatherNickname);
        mCommentParams.setFatherNickname(fatherNickname);
        mCommentParams.setFatherUid(commentInfo.getUid());
        mCommentParams.setTopicUid(socialUid);
        mCommentParams.setIdentify(UserManager.getUser2().getIdentify());
        mCommentParams.setAnchorEnroll(UserManager.getUser2().getAnchorEnroll());
        // The check uses the comment's own nickname, while the hint shows the name from
        // RelatedUserNames. So an empty original nickname gives the plain hint, even if a
        // substitute name exists.
        if(!TextUtils.isEmpty(commentInfo.getNickname())) {
            mCommentInputView.setHint(String.format(getContext().getString(R.string.comment_reply_hint), mCommentParams.getFatherNickname()));
        }else {
            mCommentInputView.setHint(R.string.comment_hint);
        }
        KeyboardUtil.showKeyboard(mCommentInputView);
    }

    /**
     * Sets only the topic and user fields; the channel's anchor must be non-null. Reply fields
     * from an earlier showCommentLayout are left untouched.
     */
    public void setChannel(Channel channel) {
        mCommentParams.setTopicType(channel.getType());
        mCommentParams.setTopicId(channel.getId());
        mCommentParams.setTopicUid(channel.getAnchor().getId());
        mCommentParams.setIdentify(UserManager.getUser2().getIdentify());
        mCommentParams.setAnchorEnroll(UserManager.getUser2().getAnchorEnroll());
    }

    /**
     * Receives the shared CommentParams instance, so later calls on this view change the object
     * the listener was given.
     */
    public interface CommentSendListener {
        void onCommentSend(CommentParams commentParams);
    }
}
