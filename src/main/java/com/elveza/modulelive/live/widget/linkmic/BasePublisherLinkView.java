/*
 * A host-side panel for one incoming link-mic request, built on BaseLinkMicPreview. showLinkMicReq
 * stores the requesting user, fills in name and avatar, and starts a 30-second countdown on a
 * Handler. The countdown shows the seconds left in the hint; at zero it slides the panel out and
 * reports a timeout. The close button rejects and the green answer button accepts; both report to
 * the OnRequestActionListener with the stored user id. Acceptance also notifies the
 * OnAcceptListener and swaps in the disconnect button. mUserId is cleared only once the slide-out
 * has finished.
 */
package com.elveza.modulelive.live.widget.linkmic;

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
import com.elveza.modulelive.R;

public class BasePublisherLinkView extends BaseLinkMicPreview {
    /**
     * Receives reject, accept, disconnect and timeout events. The timeout and disconnect-dialog
     * paths call it without a null check, so it needs to be set before a request is shown.
     */
    private OnRequestActionListener mListener;
    private OnAcceptListener mAcceptListener;
    private String mUserId;
    /**
     * Runs the countdown; created in initView, and its queued messages are removed on acceptance,
     * on removeRequest and in onDestroy.
     */
    private Handler mWaitingAnswerHandler;
    /**
     * Seconds left to answer, reset to WAITTING_ANSWERED_LINK each time a countdown starts.
     */
    private int mLeftTime = WAITTING_ANSWERED_LINK;
    /**
     * True from showLinkMicReq until removeRequest, including while an accepted link is live;
     * PublisherLinkView uses it to decide whether this slot is free.
     */
    private boolean mIsPlaying = false;
    /**
     * Set only when an answer tap reaches an OnAcceptListener; dismiss uses it to choose between
     * reporting a disconnect and a reject.
     */
    private boolean mIsAccepted = false;
    public static final int WAITTING_ANSWERED_LINK = 30;

    public interface OnRequestActionListener{
        void onLinkMicRejectClick(String userId);
        void onLinkMicAgreeClick(String userId);
        void onLinkMicDisconnectClick(String userId);
        void onLinkMicTimeout();
    }

    public interface OnAcceptListener{
        void onLinkMicAgreeClick(String userId);
    }

    public BasePublisherLinkView(Context context) {
        super(context);
    }

    public BasePublisherLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePublisherLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops a pending countdown so no tick runs after teardown; it depends on initView having
     * created the handler.
     */
    public void onDestroy(){
        mWaitingAnswerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * mUserId is set before setData starts the countdown, so the button handlers see the new user;
     * mIsAccepted is cleared so a reused slot starts unanswered.
     */
    public void showLinkMicReq(final String userId, String nickName, String avatarUrl){
        mUserId = userId;
        mIsAccepted = false;
        setData(nickName,avatarUrl);
        mIsPlaying = true;
    }


    @Override
    protected void initView() {
        super.initView();
        // Created before setListeners, so the answer click can cancel the countdown.
        mWaitingAnswerHandler = new Handler();
        setListeners();
    }

    private void setListeners() {
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying stops a second reject from a panel that is already being removed.
                if(mListener != null && isPlaying()){
                    mListener.onLinkMicRejectClick(mUserId);
                    removeRequest();
                }
            }
        });
        agreeCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting needs a listener, a stored user id and a live request. The countdown
                // is cancelled first so a timeout cannot fire after acceptance.
                if(mListener != null && !TextUtils.isEmpty(mUserId) && mIsPlaying){
                    mWaitingAnswerHandler.removeCallbacksAndMessages(null);
                    mListener.onLinkMicAgreeClick(mUserId);
                    // The panel marks itself accepted and switches to the linking layout only when
                    // an OnAcceptListener is set; without one, only the agree event is sent.
                    if(mAcceptListener != null){
                        mIsAccepted = true;
                        mAcceptListener.onLinkMicAgreeClick(mUserId);
                        startLinking();
                    }

                }
            }
        });
    }

    /**
     * Shows the disconnect button and gives it a non-cancelable confirm dialog; the positive
     * button reports onLinkMicDisconnectClick for the stored user.
     */
    private void startLinking() {
        setPublisherLinkingView();
        disconnectLinkMicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.title(R.string.tishi)
                        .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                        .content(R.string.disconnect_link_mic_hint)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                mListener.onLinkMicDisconnectClick(mUserId);
                            }
                        })
                        .positiveText(R.string.sure)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).negativeText(R.string.cancel)
                        .cancelable(false);
                builder.build().show();
            }
        });
    }

    private void setPublisherLinkingView() {
        baseHint.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
        agreeCancelBtn.setVisibility(GONE);
        disconnectLinkMicBtn.setVisibility(VISIBLE);
    }

    /**
     * Request layout: the answer button gets a microphone icon with 6 dp padding, vertically
     * centered text and a green background. The nickname and avatar are filled in, then the
     * countdown starts.
     */
    private void setData(String nickName, String avatarUrl) {
        agreeCancelBtn.setVisibility(VISIBLE);
        this.nickName.setVisibility(VISIBLE);
        guestSimpleDraweeView.setVisibility(VISIBLE);
        disconnectLinkMicBtn.setVisibility(GONE);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_live_frame_micphone_on);
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
        // set to its intrinsic size first.
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        agreeCancelBtn.setCompoundDrawablePadding(DensityUtil.dp2px(6.0F));
        agreeCancelBtn.setCompoundDrawables(drawable, null, null, null);
        agreeCancelBtn.setText(getContext().getString(R.string.answer_link_mic));
        agreeCancelBtn.setGravity(Gravity.CENTER_VERTICAL);
        agreeCancelBtn.setBackgroundResource(R.drawable.bg_link_green);
        this.nickName.setText(nickName);
        guestSimpleDraweeView.setImageURI(avatarUrl);
        startAnswerLinkCountDown();
    }

    /**
     * Each tick shows mLeftTime and then lowers it. From 30, the tick at 1 s shows 30 and the tick
     * at 30 s shows 1. The tick at 31 s finds 0 and times out.
     */
    private void startAnswerLinkCountDown() {
        setBaseHintText();
        closeBtn.setVisibility(VISIBLE);
        // Any earlier countdown is cleared first so two runnables never tick the same counter.
        if (mWaitingAnswerHandler != null) {
            mWaitingAnswerHandler.removeCallbacksAndMessages(null);
            mLeftTime = WAITTING_ANSWERED_LINK;
        } else {
            mWaitingAnswerHandler = new Handler();
            mLeftTime = WAITTING_ANSWERED_LINK;
        }

        Runnable countDownRunnable = new Runnable() {
            @Override
            public void run() {
                // On timeout the counter is reset, the panel slides out and the listener hears
                // onLinkMicTimeout; removeRequest has already emptied the handler.
                if(mLeftTime <= 0){
                    mLeftTime = WAITTING_ANSWERED_LINK;
                    removeRequest();
                    mListener.onLinkMicTimeout();
                    mWaitingAnswerHandler.removeCallbacksAndMessages(null);
                }else {
                    baseHint.setText(String.valueOf(mLeftTime));
                    mLeftTime--;
                    mWaitingAnswerHandler.postDelayed(this, 1000);
                }
            }
        };
        mWaitingAnswerHandler.postDelayed(countDownRunnable, 1000);
    }

    /**
     * The hint starts empty and is styled as large bold white text, because it displays the
     * countdown digits.
     */
    private void setBaseHintText() {
        baseHint.setVisibility(VISIBLE);
        baseHint.setText("");
        baseHint.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        baseHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        baseHint.getPaint().setFakeBoldText(true);
    }

    /**
     * Ends the request from outside. An accepted link is reported as a disconnect and an
     * unanswered one as a reject; the panel slides out either way.
     */
    public void dismiss(){
        if(isAccepted()){
            if(mListener != null){
                mListener.onLinkMicDisconnectClick(mUserId);
            }
        }else if(mListener != null){
            mListener.onLinkMicRejectClick(mUserId);
        }
        removeRequest();
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Stops the countdown and frees the slot at once, before the 200 ms slide-out finishes.
     */
    @Override
    protected void removeRequest() {
        mWaitingAnswerHandler.removeCallbacksAndMessages(null);
        mIsPlaying = false;
        super.removeRequest();
    }

    @Override
    protected void onRemoveEnd() {
        super.onRemoveEnd();
        mUserId = null;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public boolean isAccepted(){
        return mIsAccepted;
    }

    public void setOnRequestActionListener(OnRequestActionListener listener){
        this.mListener = listener;
    }

    public void setOnAcceptListener(OnAcceptListener acceptListener){
        this.mAcceptListener = acceptListener;
    }
}
