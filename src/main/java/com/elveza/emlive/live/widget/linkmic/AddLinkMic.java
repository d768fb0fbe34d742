/*
 * Switches a guest-side link-mic button between two states. In the idle state it shows the mic
 * icon and a hint, and a click notifies the registered listener unless the view is locked. In the
 * waiting state it shows a per-second countdown and clicks do nothing. showCountDown drives the
 * countdown through a lazily created Handler and returns to showAddLinkMic by itself when it
 * reaches zero, and onDestroy cancels any pending tick.
 */
package com.elveza.emlive.live.widget.linkmic;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.R;

/**
 * 添加连麦界面，点击连麦或者显示连麦请求的倒计时
 */
public class AddLinkMic extends RelativeLayout {

    /**
     * Default countdown length in seconds; it only seeds mLeftTime, because showCountDown takes
     * its own length.
     */
    public static final int WAITING_ADD_LINK_TIME = 10;

    private TextView mGuestWaitingLink;
    private TextView mLinkMicHint;
    private ImageView mMicLogo;

    private Handler mHandler;
    private int mLeftTime = WAITING_ADD_LINK_TIME;

    private OnAddLinkMicClickListener mAddLinkMicClickListener;

    /**
     * When true, clicks in the idle state are ignored; it has no effect on the countdown.
     */
    private boolean mIsLock = false;

    public AddLinkMic(Context context) {
        super(context);
        initView();
    }

    public AddLinkMic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddLinkMic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Cancels pending countdown ticks so none fire on a destroyed view; mHandler stays null until
     * the first showCountDown, hence the check.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        View.inflate(getContext(), R.layout.partial_add_link_mic, this);
        mGuestWaitingLink = (TextView) findViewById(R.id.guest_waiting_link);
        mLinkMicHint = (TextView) findViewById(R.id.link_mic_hint);
        mMicLogo = (ImageView) findViewById(R.id.mic_img);
    }

    public void showCountDown(final int countDownTime) {
        // Removing the click listener means a tap during the countdown does nothing until
        // showAddLinkMic installs a new one.
        setOnClickListener(null);
        mLeftTime = countDownTime;
        mGuestWaitingLink.setVisibility(VISIBLE);
        mGuestWaitingLink.setText(String.valueOf(mLeftTime));
        mLinkMicHint.setText(getContext().getString(R.string.waiting_add_link));
        mMicLogo.setVisibility(GONE);

        // Clearing earlier posts stops a previous countdown so two runnables never decrement
        // mLeftTime together; the Handler binds to the calling thread's looper, so this must run
        // on a looper thread such as the UI thread.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler = new Handler();
        }
        Runnable countDownRunnable = new Runnable() {
            @Override
            public void run() {
                // With countDownTime 10 the label shows 10, then 9 after one second, down to 1;
                // the tenth tick reaches 0 and restores the idle state. A countDownTime of 0 or
                // less returns to idle after the first second.
                mLeftTime--;
                if (mLeftTime <= 0) {
                    // Restores the captured length so mLeftTime holds the full value again once
                    // idle.
                    mLeftTime = countDownTime;
                    showAddLinkMic();
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    mGuestWaitingLink.setText(String.valueOf(mLeftTime));
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.postDelayed(countDownRunnable, 1000);
    }

    public void showAddLinkMic() {
        mLinkMicHint.setText(getContext().getString(R.string.add_link_mic_hint));
        mGuestWaitingLink.setVisibility(GONE);
        mMicLogo.setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsLock) {
                    if (mAddLinkMicClickListener != null) {
                        // Only reached when a listener is set: passes this view and a 1000 ms
                        // window to ClickUtil before notifying, so a locked view or a missing
                        // listener does neither.
                        ClickUtil.preventRepeatClick(AddLinkMic.this, 1000);
                        mAddLinkMicClickListener.onAddLinkMicClick();
                    }
                }
            }
        });
    }

    public void setOnAddLinkMicClickListener(OnAddLinkMicClickListener listener) {
        this.mAddLinkMicClickListener = listener;
    }

    public interface OnAddLinkMicClickListener {
        void onAddLinkMicClick();
    }

    public void setLockState(boolean isLock) {
        this.mIsLock = isLock;
    }
}
