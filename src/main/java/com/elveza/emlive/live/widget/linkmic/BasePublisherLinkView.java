/*
 * Host-side version of the request card: showLinkMicReq fills it with the requesting user's name
 * and avatar and starts a visible 30-second answer countdown. The host can answer, which stops the
 * countdown and, when an OnAcceptListener is set, marks the request accepted and switches to the
 * linking controls. The host can also reject with the close button or let the timer run out. Each
 * of these endings goes through removeRequest, which stops the countdown, clears the playing flag
 * and slides the card away; mUserId is cleared only after the slide completes.
 */
package com.elveza.emlive.live.widget.linkmic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;

/**
 * 主播端的请求连麦视图
 */
public class BasePublisherLinkView extends BaseLinkMicPreview {

    /**
     * Answer window in seconds; the countdown shows 30 down to 1 and times out on the tick after.
     */
    public static final int WAITTING_ANSWERED_LINK = 30;

    private int mLeftTime = WAITTING_ANSWERED_LINK;
    /**
     * Created in initView, which runs from the superclass constructor before this class's field
     * initializers; it must keep no initializer, or an explicit null would overwrite the handler
     * created there.
     */
    private Handler mWaitingAnswerHandler;

    /**
     * Id of the request on screen, passed back in listener callbacks and set to null again once
     * the remove slide ends.
     */
    private String mUserId;
    /**
     * True from showLinkMicReq until removeRequest; close and answer taps are ignored while false,
     * so a card that is sliding out cannot be answered or rejected again.
     */
    private boolean mIsPlaying = false;
    /**
     * Set only when answering with an OnAcceptListener present; reset by the next showLinkMicReq,
     * not by removal, and read by dismiss.
     */
    private boolean mIsAccepted = false;

    private OnRequestActionListener mListener;
    private OnAcceptListener mAcceptListener;

    public BasePublisherLinkView(Context context) {
        super(context);
    }

    public BasePublisherLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePublisherLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops answer ticks so a timeout cannot fire on a destroyed view.
        mWaitingAnswerHandler.removeCallbacksAndMessages(null);
    }

    public void showLinkMicReq(String userID, String nickName, String avatarUrl) {
        this.mUserId = userID;
        mIsAccepted = false;
        setData(nickName, avatarUrl);
        // Answer and close taps are accepted from here on; setData has already started the
        // countdown.
        mIsPlaying = true;
    }

    @Override
    protected void initView() {
        super.initView();
        mWaitingAnswerHandler = new Handler();
        setListeners();
    }

    private void setListeners() {
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reject is reported first, then removeRequest stops the countdown and clears
                // mIsPlaying, so a second tap during the slide does nothing.
                if (mListener != null && isPlaying()) {
                    mListener.onLinkMicRejectClick(mUserId);
                    removeRequest();
                }
            }
        });

        agreeCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a listener, a non-empty user id and an active request; the countdown is
                // cancelled before reporting so it cannot time out an answered request.
                if (mListener != null && !TextUtils.isEmpty(mUserId) && mIsPlaying) {
                    //主播点击同意按钮
                    mWaitingAnswerHandler.removeCallbacksAndMessages(null);
                    mListener.onLinkMicAgreeClick(mUserId);
                    // mListener is told in every case, but only with an OnAcceptListener does the
                    // card mark itself accepted and move to the linking view; without one it keeps
                    // showing the answer button with the countdown stopped.
                    if (mAcceptListener != null) {
                        mIsAccepted = true;
                        mAcceptListener.onLinkMicAgreeClick(mUserId);
                        startLinking();
                    }
                }
            }
        });
    }

    private void startLinking() {
        //进入连麦中的界面
        setPublisherLinkingView();

        // Replaces any disconnect handler set by showLinking, and reports through mListener with
        // the user id rather than through previewListener.
        disconnectLinkMicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示是否中断连麦的对话框
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.title(R.string.tishi).titleColor(ContextCompat.getColor(getContext(), R.color.black))
                        .content(R.string.disconnect_link_mic_hint)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Confirming reports a disconnect for this user; the card is not
                                // removed here.
                                mListener.onLinkMicDisconnectClick(mUserId);
                            }
                        }).positiveText(R.string.sure).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).negativeText(R.string.cancel).cancelable(false);
                MaterialDialog materialDialog = builder.build();
                materialDialog.show();
            }
        });
    }

    private void setPublisherLinkingView() {
        baseHint.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
        agreeCancelBtn.setVisibility(GONE);
        disconnectLinkMicBtn.setVisibility(VISIBLE);
    }

    private void setData(String nickName, String avatarUrl) {
        agreeCancelBtn.setVisibility(VISIBLE);
        this.nickName.setVisibility(VISIBLE);
        guestSimpleDraweeView.setVisibility(VISIBLE);
        disconnectLinkMicBtn.setVisibility(GONE);

        // setCompoundDrawables uses the drawable's own bounds, so they are set to the intrinsic
        // size first; otherwise the microphone icon would draw with empty bounds.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_live_frame_micphone_on);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        agreeCancelBtn.setCompoundDrawablePadding(DensityUtil.dpToPx(6f));
        agreeCancelBtn.setCompoundDrawables(drawable, null, null, null);
        agreeCancelBtn.setText(getContext().getString(R.string.answer_link_mic));
        // CENTER_VERTICAL suits the icon-plus-text answer style; showWaitingAnsweredView sets
        // CENTER for the plain cancel style.
        agreeCancelBtn.setGravity(Gravity.CENTER_VERTICAL);
        agreeCancelBtn.setBackgroundResource(R.drawable.bg_link_green);
        this.nickName.setText(nickName);
        guestSimpleDraweeView.setImageURI(avatarUrl);

        // Each new request restarts the countdown from the full window.
        startAnswerLinkCountDown();
    }

    /**
     * 设置连麦请求背景的计时
     */
    private void startAnswerLinkCountDown() {
        setBaseHintText();
        closeBtn.setVisibility(VISIBLE);
        // Drops pending ticks from an earlier request and resets the window; the else branch
        // covers a handler that was never created.
        if (mWaitingAnswerHandler != null) {
            mWaitingAnswerHandler.removeCallbacksAndMessages(null);
            mLeftTime = WAITTING_ANSWERED_LINK;
        } else {
            mWaitingAnswerHandler = new Handler();
            mLeftTime = WAITTING_ANSWERED_LINK;
        }
        Runnable answerCountDown = new Runnable() {
            @Override
            public void run() {
                // Tick trace: the first tick, one second in, shows 30 and leaves 29; the tick at
                // 30 seconds shows 1 and leaves 0; the tick at 31 seconds removes the card and
                // reports the timeout.
                if (mLeftTime <= 0) {
                    mLeftTime = WAITTING_ANSWERED_LINK;
                    // removeRequest also clears the handler's queue, so the card is already
                    // sliding out when onLinkMicTimeout is called.
                    removeRequest();
                    mListener.onLinkMicTimeout();
                    mWaitingAnswerHandler.removeCallbacksAndMessages(null);
                } else {
                    baseHint.setText(String.valueOf(mLeftTime));
                    mLeftTime -= 1;
                    mWaitingAnswerHandler.postDelayed(this, 1000);
                }
            }
        };
        mWaitingAnswerHandler.postDelayed(answerCountDown, 1000);
    }

    private void setBaseHintText() {
        baseHint.setVisibility(VISIBLE);
        // Cleared so earlier text is not shown during the first second before the countdown writes
        // 30; the white, 36 dp, bold style turns the hint into the countdown display.
        baseHint.setText("");
        baseHint.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        baseHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36f);
        baseHint.getPaint().setFakeBoldText(true);
    }

    public void dismiss() {
        // Ending an accepted request reports a disconnect and an unanswered one a reject; either
        // way the card is then removed.
        if (isAccepted()) {
            if (mListener != null) {
                mListener.onLinkMicDisconnectClick(mUserId);
            }
        } else {
            if (mListener != null) {
                mListener.onLinkMicRejectClick(mUserId);
            }
        }
        removeRequest();
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    protected void removeRequest() {
        // Ticks stop and mIsPlaying clears before the slide starts, so no tick and no answer or
        // close tap can act on the card during the 200 ms animation.
        mWaitingAnswerHandler.removeCallbacksAndMessages(null);
        mIsPlaying = false;
        super.removeRequest();
    }

    @Override
    protected void onRemoveEnd() {
        super.onRemoveEnd();
        // The id is kept through the slide and cleared only after it, so callbacks fired before or
        // during the removal still see it.
        mUserId = null;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public boolean isAccepted() {
        return mIsAccepted;
    }

    public void setOnRequestActionListener(OnRequestActionListener listener) {
        this.mListener = listener;
    }

    public void setOnAcceptListener(OnAcceptListener acceptListener) {
        this.mAcceptListener = acceptListener;
    }


    public interface OnRequestActionListener {
        void onLinkMicAgreeClick(String userId);

        void onLinkMicRejectClick(String userId);

        void onLinkMicDisconnectClick(String userId);

        /**
         * Called after the card has started sliding out; it carries no id, but mUserId is still
         * set at that moment and readable through getUserId.
         */
        void onLinkMicTimeout();
    }

    public interface OnAcceptListener {
        void onLinkMicAgreeClick(String userId);
    }

}
